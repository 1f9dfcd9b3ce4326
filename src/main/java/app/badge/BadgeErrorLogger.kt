/*
 * Reports a failure from the badge binding stream to the shared logger under the "Badges" tag,
 * with a fixed message prefix.
 */
package app.badge

import app.device.SwitchFunction
import com.symerex.client.connect.core.log.Logger2
import io.reactivex.rxjava3.functions.Consumer

/**
 * Logs errors during badge binding
 */
object BadgeErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Logger2.getInstance().error(
            "Badges",
            SwitchFunction.concatWithError("Error binding badges: ", t)
        )
    }
}
