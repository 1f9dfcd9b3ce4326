package com.symerex.client.connect.core

import com.symerex.client.connect.core.ui.ToastHelper

/** Small helpers the screens share, over the application context ([AppManager.context]). */
class AppHelpers {

    private val toasts = Toasts()

    /** Shows toasts over the application context. */
    fun toasts(): Toasts = toasts

    class Toasts {
        /**
         * Shows [text] for about [durationMs] milliseconds: a toast longer than the short one
         * (2 s) stays up as a long toast, any other as a short one.
         */
        fun show(durationMs: Int, text: CharSequence?) {
            val duration = if (durationMs > SHORT_TOAST_MS) ToastHelper.Duration.LONG else ToastHelper.Duration.SHORT
            ToastHelper.show(AppManager.context, text ?: "", duration)
        }

        companion object {
            const val SHORT_TOAST_MS = 2000
        }
    }
}
