package com.symerex.client.connect.core

/**
 * The session the device holds with the backend once signed in; the calls that share it (the
 * series details) carry its token.
 */
class DeviceSession {

    /** The session's token: the signed-in account's access token, or null while signed out. */
    fun getToken(): String? = AppManager.appDependencies.getAuthController()?.getAuthToken()
}
