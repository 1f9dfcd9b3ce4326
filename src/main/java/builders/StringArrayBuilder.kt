package builders

import app.loginalert.BaseAlert
import com.symerex.client.connect.core.AppManager

/**
 * Alert button callbacks that need nothing but [kind]. Kind 7 (BaseAlert.Callback) is told of the
 * button pressed on an error alert shown over the splash screen: startup did not finish, so the
 * splash screen's activity is closed. Kind 8 (BaseAlert.Listener) is the OK button of the "PIN
 * cleared" alert on the confirm-PIN screen: the alert only closes.
 */
class StringArrayBuilder(@JvmField val kind: Int) : BaseAlert.Callback, BaseAlert.Listener {

    override fun onAlertAction(actionCodeRef: Int) {
        when (kind) {
            7 -> AppManager.lifecycle.getCurrentActivity()?.finish()
        }
    }

    override fun onDialogClick(which: Int) {
        when (kind) {
            8 -> {}
        }
    }
}
