package presenter

import android.app.Activity
import app.eas.AlertInfo
import app.eas.EasAlertFragment
import com.symerex.client.connect.core.eas.rest.Alert
import com.symerex.client.connect.tv.TvControllerFragment
import com.symerex.client.connect.tv.UiFragmentNavigator

/**
 * Shows the emergency (EAS) alerts on the TV. [kind] 9, the one EasAlertManager makes, holds the
 * TV's screen [navigator] and its player [controller]: an alert is shown as an EasAlertFragment
 * pushed on the navigator (an alert still shown is popped first), and the force-tune channel of an
 * alert plays on the controller (ForceTuneTask).
 */
class AlertPresenter(
    @JvmField val kind: Int,
    @JvmField val navigator: UiFragmentNavigator,
    @JvmField val controller: TvControllerFragment
) {

    /** Shows [alert] with its message (no sound); [activity] may be null. */
    fun show(alert: Alert, activity: Activity?) {
        val fragment = EasAlertFragment()
        fragment.alertInfo = AlertInfo(alert.alert_message, alert.alert_id, null)
        if (navigator.currentFragment is EasAlertFragment) {
            navigator.popFragment(true)
        }
        navigator.pushUiFragment(fragment, true)
    }
}
