package com.symerex.client.connect.mobile.eas

import app.alerts.AlertPoller
import app.loginalert.AlertConfigs.AlertConfigImpl
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.eas.rest.Alert
import com.symerex.client.connect.core.eas.rest.EAS
import com.symerex.client.connect.core.login.LoginListener
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.mobile.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable

/**
 * The phone's EAS (emergency alert) controller: polls the alerts of the user's area like the
 * TV's EasAlertManager, and shows each new one's message as an alert dialog. Registered at start
 * (EasControllerInitTask), it follows the sign-in: polling runs while the user is signed in.
 */
class MobileEASController : LoginListener {

    /**
     * The poll while the user is signed in; made at sign-in, over the client config loaded by then
     * (the config is loaded after the app's start, in a new ClientConfig).
     */
    private var poller: Poller? = null

    /** The id of the alert shown last, so that an alert still in force at the next poll shows once. */
    @Volatile
    private var lastAlertId: String? = null

    /**
     * Signed in: polls the alerts of the active profile's area, the FIPS code of its "fips_code"
     * setting (a profile without one has no alerts to poll). Polling starts on the main thread.
     */
    override fun onLoggedIn() {
        AndroidSchedulers.mainThread().scheduleDirect {
            // A sign-out that came before this queued start has already stopped polling.
            if (AppManager.getLoginController().loginStatus != LoginStatus.LoggedIn) return@scheduleDirect
            val profileManager = AppManager.appDependencies.getProfileManager()
            val fipsCode = profileManager.getExtendedProperty(FIPS_CODE)
            if (fipsCode.isNotEmpty()) {
                poller?.stopPolling()
                poller = Poller(profileManager).also { it.startPolling(fipsCode) }
            }
        }
    }

    /** Signed out: polling stops. */
    override fun onLoggedOut() {
        poller?.stopPolling()
        poller = null
    }

    /** The alert poll of the signed-in user's area. */
    private inner class Poller(profileManager: ProfileManager) : AlertPoller(
        AppManager.appDependencies.restConnector().getNewService(EAS::class.java),
        AppManager.clientConfig,
        profileManager,
    ) {
        /** The phone has no start screen to wait for: polling may begin at once. */
        override fun createAlertSource(): Completable = Completable.complete()

        /**
         * Shows the alert's message with an OK button over the current screen, on the main thread.
         * Between screens (none, or one that is closing, as while the sign-in hands over to the
         * main screen) it shows at the next poll.
         */
        override fun renderAlert(alert: Alert, alertId: String): Completable =
            Completable.fromAction {
                val activity = AppManager.lifecycle.getCurrentActivity()
                if (activity == null || activity.isFinishing) return@fromAction
                if (alert.alert_id != null && alert.alert_id == lastAlertId) return@fromAction
                lastAlertId = alert.alert_id
                val config = AlertConfigImpl()
                config.message = alert.alert_message
                config.setButtons(R.string.alert_ok, -1, -1)
                config.show(activity)
            }.subscribeOn(AndroidSchedulers.mainThread())
    }

    companion object {
        /** The profile setting that holds the FIPS code of the user's area. */
        const val FIPS_CODE = "fips_code"
    }
}
