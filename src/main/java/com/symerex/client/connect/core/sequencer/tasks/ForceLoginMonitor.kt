/*
 * Handles logout when anonymous use is not allowed. The ForceLoginListener stored in listener
 * answers a logout by unregistering itself from the login controller and clearing the shared
 * field. It then restarts the app through AppManager's lifecycle.
 */
package com.symerex.client.connect.core.sequencer.tasks

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.LoginListener

/**
 * Restarts the app when the user logs out, so that the login screen is shown again.
 */
object ForceLoginMonitor {
    var listener: ForceLoginListener? = null

    class ForceLoginListener : LoginListener {

        override fun onLoggedOut() {
            Logger2.getInstance().debug("ForceLoginMonitor", "onLoggedOut() START")
            Logger2.getInstance().warn("ForceLoginMonitor", "anonymous mode not allowed, restarting app to force login")
            // The restart runs even when listener is already null. Clearing the field makes a
            // second logout skip the unregister call.
            listener?.let {
                AppManager.appDependencies.loginController.unregisterListener(it)
                listener = null
            }
            AppManager.lifecycle.restartApp()
            Logger2.getInstance().debug("ForceLoginMonitor", "onLoggedOut() END")
        }
    }
}
