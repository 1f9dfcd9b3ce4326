package com.symerex.client.connect.tv

import app.tv.mainnav.BaseProfileFragment
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.LoginListener
import com.symerex.client.connect.core.login.LoginStatus
import android.os.Handler
import android.os.Looper
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Tells the screen on top of [navigator] when the user signs in or out, and runs the UI sequence
 * that follows a login status change (profile selection, then back to the screen that started it).
 */
class LoginStatusChangeController(@JvmField val navigator: UiFragmentNavigator) : LoginListener {

    /** The subscription to the profile's entitlement updates; replaced, never doubled. */
    @JvmField
    var pendingSubscription: Disposable? = null

    /** True while the UI sequence after a login status change runs. */
    @JvmField
    var uiSequenceRunning: Boolean = false

    /**
     * Registers for login status changes (a second call registers nothing more). With
     * [notifyCurrent], the screen on top is told the present status at once.
     */
    fun setupLoginStateChangeEmitter(notifyCurrent: Boolean) {
        val loginController = AppManager.getLoginController()
        loginController.registerListener(this)
        if (notifyCurrent) {
            navigator.currentFragment?.onLoginStateChanged(loginController.loginStatus == LoginStatus.LoggedIn)
        }
    }

    override fun onLoggedIn() {
        Handler(Looper.getMainLooper()).post { navigator.currentFragment?.onLoginStateChanged(true) }
    }

    override fun onLoggedOut() {
        Handler(Looper.getMainLooper()).post { navigator.currentFragment?.onLoginStateChanged(false) }
    }

    /**
     * The profile selection step of the sequence, started from [callback] (or null). Once a
     * profile is picked, [proceed] ends the sequence.
     */
    inner class ProfileSelectStep(@JvmField val callback: BaseProfileFragment?) {
        /** Follows entitlement updates again, ends the sequence and pops back to [callback]'s screen. */
        fun proceed() {
            ResubscribeAction(this@LoginStatusChangeController, callback).invoke()
        }
    }
}
