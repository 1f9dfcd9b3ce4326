package com.symerex.client.connect.core.util

import com.symerex.client.util.TimeUtils
import java.util.concurrent.TimeUnit

/**
 * Readable text of a media time for the blackout logs: the live media time (epoch seconds) as
 * its date and time of day.
 */
object RangeText {

    /** [mediaTime], in seconds since the epoch, as "yyyy-MM-dd HH:mm:ss". */
    @JvmStatic
    fun of(mediaTime: Long): String =
        TimeUtils.format(TimeUnit.SECONDS.toMillis(mediaTime), "yyyy-MM-dd HH:mm:ss")
}
