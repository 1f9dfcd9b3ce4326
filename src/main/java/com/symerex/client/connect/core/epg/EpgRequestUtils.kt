package com.symerex.client.connect.core.epg

import java.util.concurrent.TimeUnit

/**
 * Settings of the guide's requests. [timeslice] is the span (seconds) one request covers; a
 * series' episodes are asked from one span back, so its past (catch-up) episodes come too.
 */
class EpgRequestUtils {
    val timeslice: Long = TimeUnit.DAYS.toSeconds(7)

    companion object {
        private val instance = EpgRequestUtils()

        @JvmStatic
        fun getInstance(): EpgRequestUtils = instance
    }
}
