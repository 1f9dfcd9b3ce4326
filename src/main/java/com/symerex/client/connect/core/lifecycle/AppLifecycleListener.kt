package com.symerex.client.connect.core.lifecycle

/**
 * Told when the app as a whole goes to the background or comes back to the foreground.
 */
interface AppLifecycleListener {
    fun onBackground(waitForLock: Boolean)

    fun onForeground(launchedFromStandby: Boolean, launchedFromBackground: Boolean)
}
