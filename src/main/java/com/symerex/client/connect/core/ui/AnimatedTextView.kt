package com.symerex.client.connect.core.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

/**
 * Text view that zooms in when it gains focus and zooms back out when it loses it, like
 * AnimatedImageView.
 */
open class AnimatedTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {
    private val focusZoom = FocusZoom(this)

    /** Whether the view takes focus and zooms itself; off for text inside a row that is selected as a whole. */
    private var selectable = true

    fun setSelectable(selectable: Boolean) {
        this.selectable = selectable
        isFocusable = selectable
    }

    init {
        isFocusable = true
    }

    /**
     * Colours the text by state, from colour resources: [selectedRes] while selected, [focusedRes]
     * while focused, [defaultRes] otherwise.
     */
    fun setColorResources(defaultRes: Int, focusedRes: Int, selectedRes: Int) {
        val states = arrayOf(
            intArrayOf(android.R.attr.state_selected),
            intArrayOf(android.R.attr.state_focused),
            intArrayOf()
        )
        val colors = intArrayOf(
            ContextCompat.getColor(context, selectedRes),
            ContextCompat.getColor(context, focusedRes),
            ContextCompat.getColor(context, defaultRes)
        )
        setTextColor(ColorStateList(states, colors))
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        if (selectable) {
            focusZoom.onFocusChanged(gainFocus)
        }
    }
}
