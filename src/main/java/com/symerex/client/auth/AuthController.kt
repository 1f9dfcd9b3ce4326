package com.symerex.client.auth

import android.util.Log
import app.auth.listener.TokenStatusListener
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.platform.identity.dto.Token
import io.reactivex.rxjava3.core.Completable
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The signed-in account's credentials as the service calls need them: [login] signs in at the
 * identity service (through the [AuthConfig]'s [IdmPlugin]) and keeps the tokens it returns; the
 * access token is what the service calls carry until it is refreshed, switched to another
 * profile's, or cleared at sign-out.
 */
open class AuthController(@JvmField val config: AuthConfig) {

    /** The answer of [switchProfileToken]: whether it worked, and the error when it did not. */
    class SwitchProfileTokenResponse(@JvmField val success: Boolean, @JvmField val error: Throwable?)

    /** How a user signed in: with a user name and password (the login screen's credentials). */
    enum class LoginSource {
        UsernamePassword
    }

    private val listeners = CopyOnWriteArrayList<TokenStatusListener>()

    @Volatile
    private var token: Token? = null

    /** The account of the signed-in user: the user name it signed in with. */
    @Volatile
    var accountId: String? = null
        private set

    /** The credentials the signed-in user signed in with; null when signed out. */
    @Volatile
    var authenticationInfo: AuthenticationInfo? = null
        private set

    /** The token the service calls carry for the signed-in user. */
    fun getAuthToken(): String? = token?.accessToken()

    /** The id the identity service knows the app by: its package name (as DeviceInfo gives it). */
    fun getClientId(): String = config.context.packageName

    /** True while the signed-in user has a token to carry. */
    fun hasValidToken(): Boolean = !getAuthToken().isNullOrEmpty()

    /** True while a user is signed in (has a token). */
    fun isLoggedIn(): Boolean = hasValidToken()

    /** Signs in with [info]; completes once the service's tokens are kept. */
    fun login(info: AuthenticationInfo): Completable =
        config.idmPluginProvider().login(info.username, info.password ?: "")
            .doOnSuccess { issued ->
                token = issued
                accountId = info.username
                authenticationInfo = info
                log.i(TAG, "signed in")
            }
            .ignoreElement()

    /**
     * Exchanges the signed-in tokens of [sourceProfileId] for those of [targetProfileId]. Blocks
     * until the service answers, so it runs off the main thread (in the login sequence).
     */
    fun switchProfileToken(sourceProfileId: String, targetProfileId: String): SwitchProfileTokenResponse {
        val current = getAuthToken()
            ?: return SwitchProfileTokenResponse(false, IllegalStateException("not signed in"))
        return try {
            token = config.idmPluginProvider().switchProfile(current, sourceProfileId, targetProfileId).blockingGet()
            for (listener in listeners) {
                listener.onTokenRefreshed(AuthResult())
            }
            SwitchProfileTokenResponse(true, null)
        } catch (e: Throwable) {
            log.e(TAG, "profile token switch failed: $e")
            SwitchProfileTokenResponse(false, e)
        }
    }

    /** Forgets the tokens (sign-out) and tells the listeners. */
    fun clearTokens() {
        token = null
        accountId = null
        authenticationInfo = null
        for (listener in listeners) {
            listener.onTokenCleared()
        }
    }

    /** [listener] is told when the token is cleared or refreshed, or a refresh fails. */
    fun registerTokenListener(listener: TokenStatusListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun unregisterTokenListener(listener: TokenStatusListener) {
        listeners.remove(listener)
    }

    companion object {
        private const val TAG = "AuthController"

        /** Gives the log the module writes to; the app installs its own at start. */
        @JvmStatic
        var logProvider: AuthLogProvider = object : AuthLogProvider {
            override fun getLog(): AuthLog = object : AuthLog {
                override fun i(tag: String, message: String) {
                    Log.i(tag, message)
                }

                override fun e(tag: String, message: String) {
                    Log.e(tag, message)
                }
            }
        }

        /** The module's log. */
        @JvmStatic
        val log: AuthLog
            get() = logProvider.getLog()

        /**
         * Gets a new access token for [controller] with its refresh token, trying up to [attempts]
         * times. Without [force], a controller that still has an access token is left as it is.
         * The listeners are told the outcome; a controller without a refresh token fails at once.
         */
        @JvmStatic
        fun refreshTokens(controller: AuthController, force: Boolean, attempts: Int) {
            if (!force && controller.hasValidToken()) {
                return
            }
            val refreshToken = controller.token?.refreshToken()
            var lastError: Throwable? = null
            if (!refreshToken.isNullOrEmpty()) {
                repeat(maxOf(attempts, 1)) {
                    try {
                        controller.token = controller.config.idmPluginProvider().refresh(refreshToken).blockingGet()
                        for (listener in controller.listeners) {
                            listener.onTokenRefreshed(AuthResult())
                        }
                        return
                    } catch (e: Throwable) {
                        lastError = e
                    }
                }
            }
            log.e(TAG, "token refresh failed: $lastError")
            for (listener in controller.listeners) {
                listener.onTokenRefreshFailed(AuthResult())
            }
        }
    }
}
