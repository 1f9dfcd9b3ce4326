package app.clock

import com.symerex.client.util.TimeUtils

/**
 * The clock a blackout range checker reads: wall-clock milliseconds moved by [offsetMillis]
 * (0 reads the device clock as it is). The checker stamps its cached timelines with it and polls
 * the program on air at its time.
 */
class Clock(val offsetMillis: Long) {

    /** Wall-clock time in milliseconds, moved by the offset. */
    fun currentTimeMillis(): Long = TimeUtils.currentTimeMillis() + offsetMillis

    /** The same reading as [currentTimeMillis]. */
    fun now(): Long = currentTimeMillis()
}
