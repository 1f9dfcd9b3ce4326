package com.symerex.client.connect.core.inline

import android.view.View
import android.view.ViewGroup

/**
 * The area of a row that inline playback is shown in: the row's own view.
 */
class SimpleInlineContainer(@JvmField val view: ViewGroup) {

    /** The row's inline area, the parent of what is shown in it. */
    fun getView(): ViewGroup = view

    /** Shows [content] in the area in place of what it showed before. */
    fun setContent(content: View) {
        view.removeAllViews()
        view.addView(content)
    }

    /** Empties the area. */
    fun clear() {
        view.removeAllViews()
    }
}
