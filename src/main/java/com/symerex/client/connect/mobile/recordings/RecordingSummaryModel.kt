package com.symerex.client.connect.mobile.recordings

import com.symerex.client.rest.data.RecordingUsageSummary

/**
 * The recording usage that the recordings meter shows: the account's usage summary and the meter's
 * title and subtitle texts.
 */
interface RecordingSummaryModel {
    val usageSummary: RecordingUsageSummary

    fun titleText(): String

    fun subtitleText(): String

    companion object {
        /** The account has a recording allocation (time allotted above zero). */
        @JvmStatic
        fun hasAllocation(usage: RecordingUsageSummary?): Boolean = usage != null && usage.time_alloted > 0
    }
}
