package com.symerex.client.connect.core.util

import android.view.View

/** View helpers of the screens. */
object UiUtils {

    /** Moves the focus, and the screen reader's focus, to [view]; nothing without a view. */
    @JvmStatic
    fun applyFocus(view: View?) {
        if (view != null) {
            FocusHelper.requestFocus(view)
        }
    }
}
