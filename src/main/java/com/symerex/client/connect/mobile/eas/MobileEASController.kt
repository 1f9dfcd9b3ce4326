package com.symerex.client.connect.mobile.eas

import app.alerts.AlertPoller
import app.loginalert.AlertConfigs.AlertConfigImpl
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.eas.rest.Alert
import com.symerex.client.connect.core.eas.rest.EAS
import com.symerex.client.connect.mobile.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable

/**
 * The phone's EAS (emergency alert) controller: polls the alerts of the user's area like the
 * TV's EasAlertManager, and shows each one's message as an alert dialog.
 */
class MobileEASController : AlertPoller(
    AppManager.appDependencies.restConnector().getNewService(EAS::class.java),
    AppManager.clientConfig,
    AppManager.appDependencies.getProfileManager(),
) {

    /** The phone has no start screen to wait for: polling may begin at once. */
    override fun createAlertSource(): Completable = Completable.complete()

    /** Shows the alert's message with an OK button, on the main thread. */
    override fun renderAlert(alert: Alert, alertId: String): Completable =
        Completable.fromAction {
            val config = AlertConfigImpl()
            config.message = alert.alert_message
            config.setButtons(R.string.alert_ok, -1, -1)
            config.show()
        }.subscribeOn(AndroidSchedulers.mainThread())
}
