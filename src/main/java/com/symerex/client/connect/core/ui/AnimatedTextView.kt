package com.symerex.client.connect.core.ui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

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

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        if (selectable) {
            focusZoom.onFocusChanged(gainFocus)
        }
    }
}
