package com.symerex.client.auth

import app.auth.listener.TokenStatusListener

/**
 * The signed-in account's credentials as the service calls need them. The code holds no
 * implementation: the sign-in supplies it.
 */
abstract class AuthController {

    /** The account of the signed-in user. */
    abstract val accountId: String?

    /** The token the service calls carry for the signed-in user. */
    abstract fun getAuthToken(): String?

    /** True while the signed-in user has a token to carry. */
    fun hasValidToken(): Boolean = !getAuthToken().isNullOrEmpty()

    /** [listener] is told when the token is cleared or refreshed, or a refresh fails. */
    abstract fun registerTokenListener(listener: TokenStatusListener)

    abstract fun unregisterTokenListener(listener: TokenStatusListener)
}
