package com.symerex.client.connect.core.ui

import android.content.Context
import android.os.CountDownTimer
import android.widget.Toast

/**
 * Keeps [toast] on screen for [durationMs] milliseconds, longer than a toast's own long length,
 * by showing it again on every tick; on finish it cancels the toast and runs [onFinish], if any.
 * The context and text are those the toast was made with.
 */
class ToastCountdown(
    context: Context,
    text: String,
    private val onFinish: Runnable?,
    private val toast: Toast,
    durationMs: Long
) : CountDownTimer(durationMs, TICK_MS) {

    override fun onTick(millisUntilFinished: Long) {
        toast.show()
    }

    override fun onFinish() {
        toast.cancel()
        onFinish?.run()
    }

    private companion object {
        const val TICK_MS = 1000L
    }
}
