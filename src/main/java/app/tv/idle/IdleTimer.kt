package app.tv.idle

import com.symerex.client.util.TimeUtils

/**
 * Counts the time the TV app has been left idle: every user action or new screen [reset]s it, and
 * [idleMillis] is the time passed since.
 */
class IdleTimer {

    /** When the timer was last reset (wall-clock ms). */
    @Volatile
    var lastResetMillis: Long = TimeUtils.currentTimeMillis()
        private set

    /** Starts the idle time again from now. */
    fun reset() {
        lastResetMillis = TimeUtils.currentTimeMillis()
    }

    /** The time (ms) the app has been idle since the last [reset]. */
    fun idleMillis(): Long = TimeUtils.currentTimeMillis() - lastResetMillis

    companion object {
        /** The app's one idle timer. */
        @JvmField
        val instance = IdleTimer()
    }
}
