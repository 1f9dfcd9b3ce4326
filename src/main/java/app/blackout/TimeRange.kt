/*
 * Holds a start and end time. toString multiplies both by 1000 before formatting them, and it adds
 * the formatted span only when both are positive.
 */
package app.blackout

import com.symerex.client.connect.core.util.FocusHelper

data class TimeRange(val start: Long, val end: Long) {

    override fun toString(): String {
        val formatted = if (start > 0 && end > 0) FocusHelper.getStartEndTimeInFormatHMM(start * 1000, end * 1000) else ""
        return "TimeRange(" +
                "start=" + start +
                ", end=" + end +
                ", [" + formatted +
                ") )"
    }
}
