package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.SearchHitDetails
import com.symerex.client.util.TimeUtils
import io.reactivex.rxjava3.functions.Predicate

/** Keep a SearchHitDetails whose program starts after the time offset */
object UpcomingProgramFilter : Predicate<SearchHitDetails> {
    override fun test(t: SearchHitDetails): Boolean {
        val program = t.result?.program
        // Hits without a program are dropped. The start time must be strictly later than
        // TimeUtils.getTimeWithOffset(5).
        return program != null && program.start_time > TimeUtils.getTimeWithOffset(5)
    }
}
