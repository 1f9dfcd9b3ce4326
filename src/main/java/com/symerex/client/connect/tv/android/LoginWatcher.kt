package com.symerex.client.connect.tv.android

import android.content.Context
import app.connect.factories.AppDependencies
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.lifecycle.AppLifecycleListener
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginListener
import com.symerex.client.connect.core.login.LoginStatus

/**
 * Keeps the TV app's login state in step with the auth tokens: when the app comes back to the
 * foreground signed in but the auth controller no longer holds a valid token, the login controller
 * is set to logged out, which tells its listeners. The host registers [lifecycleObserver] with the
 * app lifecycle and [loginListener] with [loginController] once ([registered]).
 */
class LoginWatcher(val context: Context?, val dependencies: AppDependencies) {

    var registered = false

    var loginController: LoginController? = null

    val loginListener = object : LoginListener {
        override fun onLoggedIn() {
            Logger2.getInstance().debug(TAG, "logged in")
        }

        override fun onLoggedOut() {
            Logger2.getInstance().debug(TAG, "logged out")
        }
    }

    val lifecycleObserver = object : AppLifecycleListener {
        override fun onBackground(waitForLock: Boolean) {}

        override fun onForeground(launchedFromStandby: Boolean, launchedFromBackground: Boolean) {
            val controller = loginController ?: return
            if (controller.loginStatus === LoginStatus.LoggedIn && !dependencies.authController.isLoggedIn()) {
                controller.loginStatus = LoginStatus.LoggedOut
            }
        }
    }

    /** The watcher runs on TV devices only. */
    fun isSupported(): Boolean = AppManager.isTv()

    companion object {
        private const val TAG = "LoginWatcher"
    }
}
