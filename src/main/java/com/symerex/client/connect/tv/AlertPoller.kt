package com.symerex.client.connect.tv

import android.content.Context
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.eas.rest.Alert
import com.symerex.client.connect.core.eas.rest.EAS
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.util.StringUtils

/**
 * The TV's poll of the emergency alert service. It exists only when alert polling is enabled: the
 * controller refreshes it, off the main thread, each time it starts while the user is signed in,
 * and stops it when it stops. A refresh asks the service for the alert now in force for the area
 * whose FIPS code is stored in the general preferences, and keeps it as [currentAlert].
 */
class AlertPoller(val context: Context?, val loginController: LoginController) {

    private val easService: EAS = AppManager.appDependencies.restConnector().getNewService(EAS::class.java)

    /** The alert in force at the last refresh; null before one, or after [stop]. */
    @Volatile
    var currentAlert: Alert? = null

    @Volatile
    private var stopped = false

    /** Asks the service for the alert in force now (blocking: call it off the main thread). */
    fun refresh() {
        stopped = false
        if (loginController.loginStatus !== LoginStatus.LoggedIn) {
            return
        }
        val fipsCode = PreferencesManager.getInstance().preferences.getString(FIPS_CODE_KEY, null)
        if (StringUtils.isEmpty(fipsCode)) {
            Logger2.getInstance().debug(TAG, "no fipsCode stored, alerts not polled")
            return
        }
        val alert = easService.getAlerts(fipsCode).blockingGet()
        // A refresh that ends after stop() keeps nothing.
        synchronized(this) {
            if (!stopped) {
                currentAlert = alert
            }
        }
    }

    /** Stops polling: a refresh still running keeps nothing, and the kept alert is dropped. */
    @Synchronized
    fun stop() {
        stopped = true
        currentAlert = null
    }

    companion object {
        const val TAG = "TVAlertPoller"

        /** The general preference that holds the FIPS code of the user's area. */
        const val FIPS_CODE_KEY = "eas_fips_code"
    }
}
