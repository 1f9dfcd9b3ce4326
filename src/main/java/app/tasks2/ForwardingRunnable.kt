package app.tasks2

import android.app.Activity
import com.symerex.client.connect.core.eas.rest.Alert
import presenter.AlertPresenter
import com.symerex.client.connect.core.log.Logger2

/**
 * Kind 0 forwards the second and third args to r0; any other kind treats the args as an alert, its
 * presenter and an optional Activity.
 * Kind 0 copied a library internal; it is kept in ForwardingRunnableLibraryKinds.kt, out of the build.
 */
class ForwardingRunnable(
    @JvmField val firstArg: Any?,
    @JvmField val secondArg: Any?,
    @JvmField val thirdArg: Any?,
    @JvmField val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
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
