package com.symerex.client.connect.core.lifecycle

import com.symerex.client.connect.core.AppManager
import java.util.UUID

/**
 * The app's usage sessions: [currentSessionID] names the session now running, sent with the media
 * session's parameters. A new session begins when the app comes back to the foreground from the
 * background; the first begins with the process.
 */
class LifecycleSessions private constructor() : AppLifecycleListener {

    /** The id of the session now running. */
    @Volatile
    var currentSessionID: String = UUID.randomUUID().toString()
        private set

    override fun onBackground(waitForLock: Boolean) {}

    override fun onForeground(launchedFromStandby: Boolean, launchedFromBackground: Boolean) {
        if (launchedFromBackground || launchedFromStandby) {
            currentSessionID = UUID.randomUUID().toString()
        }
    }

    companion object {
        private val sessions: LifecycleSessions by lazy {
            LifecycleSessions().also { AppManager.lifecycle.addListener(it) }
        }

        @JvmStatic
        fun getInstance(): LifecycleSessions = sessions
    }
}
