/*
 * Holds lists of policies and device types and renders a fixed text of default values, with both
 * times formatted from the same default.
 */
package com.symerex.client.connect.core.media.blackout

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class SimpleBlackoutPolicy {

    val policies = ArrayList<Any>()

    /** The device types the policy applies to. */
    val deviceTypes = ArrayList<String>()

    override fun toString(): String {
        // The text is the same for every instance: the id and time fields are fixed placeholders,
        // and both formatted times come from formatDefaultDateTime.
        return "SimpleBlackoutPolicy(channelId='', alternateMediaId='null', startTime=-1, endTime=-1,formattedStartTime='" +
            formatDefaultDateTime() + "', formattedEndTime='" + formatDefaultDateTime() + "')"
    }

    companion object {
        private const val DEFAULT_DATE_TIME_FORMAT = "MMM d, yyyy h:mm a"

        /**
         * Formats the default time of -1 seconds as a local date and time.
         */
        @JvmStatic
        fun formatDefaultDateTime(): String {
            // Date(-1000) is one second before the Unix epoch; the default time zone and locale
            // decide how it prints, so the text differs between devices.
            val date = Date(-1000.toLong())
            val format = SimpleDateFormat(DEFAULT_DATE_TIME_FORMAT, Locale.getDefault())
            format.timeZone = TimeZone.getDefault()
            return format.format(date)
        }
    }
}
