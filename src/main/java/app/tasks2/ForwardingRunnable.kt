package app.tasks2

import android.app.Activity
import app.alerts.Alert
import app.alerts.AlertPresenter
import app.device.AndroidVersion
import com.symerex.client.connect.core.log.Logger2

/**
 * Kind 0 forwards the second and third args to r0; any other kind treats the args as an alert, its
 * presenter and an optional Activity.
 */
class ForwardingRunnable(
    @JvmField val firstArg: Any?,
    @JvmField val secondArg: Any?,
    @JvmField val thirdArg: Any?,
    @JvmField val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> with(firstArg as androidx.media3.exoplayer.audio.b_2) {
                val sdkVersion = AndroidVersion.sdkVersion
                b.`this$0`.r.r0(
                    secondArg as androidx.media3.common.a_2,
                    thirdArg as androidx.media3.exoplayer.g_2
                )
            }
            else -> {
                val alert = firstArg as Alert
                val presenter = secondArg as AlertPresenter
                Logger2.getInstance().debug("Alert", "Re-posting alert to main thread: $alert")
                // A null thirdArg is passed straight to show.
                presenter.show(alert, (thirdArg as Activity?))
            }
        }
    }
}
