package app.dispatch

import com.symerex.client.connect.core.log.Logger2
import io.reactivex.rxjava3.functions.Consumer

/**
 * The error side of an alert step; [kind] says which step and [target] is the object it ran for.
 * Kind 7 (the only kind its callers use): showing an emergency action notification (EAN) of an
 * app.eas.EasAlertManager failed. The failure is logged under the alert listener's tag; the error
 * still ends the step.
 */
class SplashErrorCallback(val target: Any, val kind: Int) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        Logger2.getInstance().error("TVEASAlertListener", "Showing EAN alert failed: " + error.message)
    }
}
