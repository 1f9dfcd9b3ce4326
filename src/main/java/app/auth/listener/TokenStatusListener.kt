package app.auth.listener

import com.symerex.client.auth.AuthResult

/**
 * Told what happens to the access token: cleared, refreshed, or a refresh that failed.
 */
interface TokenStatusListener {
    fun onTokenCleared()

    fun onTokenRefreshFailed(refreshResult: AuthResult)

    fun onTokenRefreshed(refreshResult: AuthResult?)
}
