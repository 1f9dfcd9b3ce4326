package app.badge

import app.device.SwitchFunction
import com.symerex.client.connect.core.log.Logger2

/**
 * Logs errors during badge binding
 */
object BadgeErrorLogger : ca.g_2<Throwable> {
    /**
     * Logs under the "Badges" tag with the throwable appended to the message.
     */
    override fun accept(t: Throwable) {
        Logger2.getInstance().error(
            "Badges",
            SwitchFunction.concatThrowable("Error binding badges: ", t)
        )
    }
}
