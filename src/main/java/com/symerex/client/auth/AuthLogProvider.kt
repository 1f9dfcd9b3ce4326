package com.symerex.client.auth

/** Gives the auth module the log it writes to (the app installs one at start). */
interface AuthLogProvider {
    fun getLog(): AuthLog
}
