package com.symerex.client.connect.core.login

/**
 * Told when the user logs in or out; registered with the login controller.
 */
interface LoginListener {
    /** The user logged in; nothing to do unless the listener says otherwise. */
    fun onLoggedIn() {}

    /** The user logged out. */
    fun onLoggedOut()
}
