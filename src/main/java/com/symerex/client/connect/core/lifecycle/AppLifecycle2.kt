package com.symerex.client.connect.core.lifecycle

import java.util.UUID

/**
 * The app's usage session as logs and ad reports see it: its id and when it was saved, the
 * foreground/background state, how many times the app came back to the foreground, and which
 * screens (by the key each got from [createScreenKey]) were seen.
 */
class AppLifecycle2 private constructor() {

    /** "foreground" or "background". */
    var state: String = "background"

    /** Id of the current session; a new one is made when a session starts. */
    var sessionId: String = UUID.randomUUID().toString()

    /** When the current session was last saved, in milliseconds since the epoch. */
    var saveTime: Long = System.currentTimeMillis()

    /** How many times the app has come to the foreground in this session. */
    var iterationCount: Int = 0

    /** True while sessions are being tracked. */
    var isSessionTracking: Boolean = false

    /** When the app last went to the background, in milliseconds; 0 while in the foreground. */
    var backgroundStartMs: Long = 0L

    /** True once the app stayed in the background long enough for the session to end. */
    var isSessionExpired: Boolean = false

    /** Screens that were shown, by screen key. */
    val visibleScreens: MutableMap<String?, Boolean> = HashMap()

    fun currentState(): String = state

    /** A new key, unique in this run, that names one screen instance. */
    fun createScreenKey(): String = UUID.randomUUID().toString()

    companion object {
        private val INSTANCE = AppLifecycle2()

        @JvmStatic
        fun getInstance(): AppLifecycle2 = INSTANCE

        @JvmStatic
        fun instance(): AppLifecycle2 = INSTANCE
    }
}
