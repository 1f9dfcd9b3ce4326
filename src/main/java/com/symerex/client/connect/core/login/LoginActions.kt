package com.symerex.client.connect.core.login

/** Actions of the sign-in screen that its alerts and links call back into. */
interface LoginActions {
    /**
     * Starts the forgot-password flow; hasCustomForgotPassword tells whether the app has its own
     * forgot-password screen.
     */
    fun onForgotPassword(hasCustomForgotPassword: Boolean)

    /** Signs in with the credentials the viewer entered. */
    fun submitCredentials(username: String, password: String)
}
