/*
 * Keeps the start times of an open pause and an open seek; flush appends each open interval's
 * elapsed length to the matching list on session, then zeroes that start time, where zero means no
 * interval is open.
 */
package garvetix.timing

import com.symerex.client.util.TimeUtils

/**
 * Timer for keeping track of pause and position
 * durations
 */
class PauseTimer {
    var pauseStartMillis = 0L
    var seekStartMillis = 0L
    var session: MediaError? = null

    /** Resolves any open durations. */
    fun flush() {
        // Copied into a local so the null check smart-casts it, which the mutable property cannot
        // be.
        val session = session
        if (session != null) {
            if (pauseStartMillis > 0) {
                session.pauseDurations.add(TimeUtils.elapsedMillis() - pauseStartMillis)
                pauseStartMillis = 0
            }
            if (seekStartMillis > 0) {
                session.seekDurations.add(TimeUtils.elapsedMillis() - seekStartMillis)
                seekStartMillis = 0
            }
        }
    }
}
