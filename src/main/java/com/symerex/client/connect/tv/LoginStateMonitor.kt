package com.symerex.client.connect.tv

import com.symerex.client.auth.AuthController

/**
 * Follows the sign-in state for a TV screen: [isLoginStateFromAnotherActivity] holds whether a
 * user was signed in when another activity last changed the login state.
 */
class LoginStateMonitor(@JvmField val auth: Auth) {

    /** The credentials the monitor asks: [session] knows whether a user is signed in. */
    class Auth(@JvmField val session: AuthController)

    /** Whether a user was signed in when the login state last changed in another activity. */
    @JvmField
    var isLoginStateFromAnotherActivity: Boolean = false

    /** One subscription of the monitor to login state changes; [parent] records each change. */
    class Subscription(@JvmField val parent: LoginStateMonitor)
}
