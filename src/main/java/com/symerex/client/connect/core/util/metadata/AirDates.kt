package com.symerex.client.connect.core.util.metadata

import com.symerex.client.util.TimeUtils
import java.util.Date

/**
 * The air-date text of an item's metadata line: the date it first aired, or, when that is not
 * known, the date it became available. Both are epoch seconds and 0 means unknown.
 */
object AirDates {

    /** A short numeric date ("3/14/21"), or "" when neither date is known. */
    @JvmStatic
    fun format(originalAirDate: Long, startOfAvailability: Long): String {
        val seconds = if (originalAirDate > 0L) originalAirDate else startOfAvailability
        return if (seconds > 0L) TimeUtils.format("M/d/yy", Date(seconds * 1000L)) else ""
    }
}
