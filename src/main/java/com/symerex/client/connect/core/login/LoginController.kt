package com.symerex.client.connect.core.login

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds whether the user is signed in and tells the registered [LoginListener]s when that
 * changes. Signing in and out at the backend is done by the login tasks, not here.
 */
class LoginController {
    private val listeners = CopyOnWriteArrayList<LoginListener>()

    /** Whether a user is signed in; setting it tells the listeners when it changes. */
    @get:JvmName("loginStatus")
    var loginStatus: LoginStatus = LoginStatus.LoggedOut
        set(value) {
            val changed = field != value
            field = value
            if (changed) {
                for (listener in listeners) {
                    if (value == LoginStatus.LoggedIn) listener.onLoggedIn() else listener.onLoggedOut()
                }
            }
        }

    /** Same as [loginStatus]. */
    fun getLoginStatus(): LoginStatus = loginStatus

    /** True while a sign-out is part of switching to another profile, not a real sign-out. */
    var switchingProfiles: Boolean = false

    /** Whether the next sign-in may pick a profile by itself. */
    private var allowAutoSelect: Boolean = true

    fun setAllowAutoSelect(allow: Boolean) {
        allowAutoSelect = allow
    }

    /** True when the user was signed in automatically by the home network's IP address. */
    private var autoLoginIP: Boolean = false

    /** True when the user was signed in automatically by the home's set-top (HSN) identity. */
    private var autoLoginHSN: Boolean = false

    fun isAutoLoginIP(): Boolean = autoLoginIP

    fun isAutoLoginHSN(): Boolean = autoLoginHSN

    /** True when the next sign-in must ask for credentials instead of signing in automatically. */
    var interactiveLoginForced: Boolean = false
        private set

    fun registerListener(listener: LoginListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun unregisterListener(listener: LoginListener) {
        listeners.remove(listener)
    }

    /** Signs the current user out, then calls [onDone]. */
    fun logUserOut(onDone: () -> Unit) {
        loginStatus = LoginStatus.LoggedOut
        onDone()
    }

    /** Makes the next sign-in ask for credentials, and signs the current user out. */
    fun forceInteractiveLogin() {
        interactiveLoginForced = true
        autoLoginIP = false
        autoLoginHSN = false
        loginStatus = LoginStatus.LoggedOut
    }
}
