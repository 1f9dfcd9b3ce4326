/*
 * A plain LinearLayout overlay that inflates overlay_empty into itself and holds no state or
 * behavior.
 */
package com.symerex.client.connect.core.trickery

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.symerex.client.connect.core.R

/**
 * Overlay view that inflates the overlay_empty layout.
 */
class EmptyOverlay @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = DEFAULT_STYLE
) : LinearLayout(context, attrs, defStyleAttr) {
    companion object {
        /**
         * 0 passes no default style attribute to LinearLayout.
         */
        private val DEFAULT_STYLE = 0
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.overlay_empty, this)
    }
}
