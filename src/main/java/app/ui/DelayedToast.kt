/*
 * Runnable that, when run, builds a long toast and hands it to a countdown along with its text.
 */
package app.ui

import android.content.Context
import android.widget.Toast
import com.symerex.client.connect.core.ui.ToastCountdown
import com.symerex.client.connect.core.ui.ToastHelper

class DelayedToast(private val context: Context,
                   private val text: String,
                   private val delaySec: Long) : Runnable {

    override fun run() {
        val toast: Toast = ToastHelper.makeText(context.applicationContext, text, ToastHelper.Duration.LONG, false, null)
        // Seconds become milliseconds here, so a delaySec of 3 gives 3000.
        val countdown = ToastCountdown(context, text, null, toast, delaySec * 1000)
        countdown.start()
    }
}
