package com.symerex.client.connect.core.media.blackout

import app.blackout.TimeRange
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.rest.data.ProgramData
import com.symerex.platform.core.dto.RangeBlackoutPolicy

/**
 * The blackout rules of one channel from [startTimeSec] to [endTimeSec] (seconds): after
 * [applyPolicies], [rules] covers the window in order, each part playing the primary media, an
 * alternate media or a slate image; [blackouts] are the parts that are not primary.
 */
class BlackoutTimeline(
    val deviceId: String,
    val channelId: String,
    val primaryMediaId: String,
    val startTimeSec: Long,
    val endTimeSec: Long,
    val clientConfig: ClientConfig
) {
    /** The program the window belongs to, when it is a program's timeline. */
    var programData: ProgramData? = null

    /** When the timeline was built, by the checker's clock. */
    var lastUpdated: Long = 0L

    var rules: List<BlackoutRule> = listOf(BlackoutRule.Primary(primaryMediaId, TimeRange(startTimeSec, endTimeSec)))

    val blackouts: List<BlackoutRule>
        get() = rules.filter { it !is BlackoutRule.Primary }

    fun hasBlackout(): Boolean = blackouts.isNotEmpty()

    /**
     * Lays the started [policies] (RangeBlackoutPolicy) over the window; a later policy wins where
     * two overlap, and what no policy covers stays primary.
     */
    fun applyPolicies(policies: List<*>) {
        val parts = ArrayList<BlackoutRule>()
        for (policy in policies.filterIsInstance<RangeBlackoutPolicy>()) {
            if (policy.isPending) continue
            val actions = policy.actions ?: continue
            val start = maxOf(startTimeSec, (policy.startDate?.time ?: 0L) / 1000)
            val end = minOf(endTimeSec, policy.endDate?.let { it.time / 1000 } ?: endTimeSec)
            if (start >= end) continue
            val range = TimeRange(start, end)
            val rule = when {
                actions.alternateMediaId != null -> BlackoutRule.Alternate(actions.alternateMediaId, range)
                actions.slateImageUrl != null -> BlackoutRule.SlateImage(actions.slateImageUrl, range)
                else -> continue
            }
            // Cut the earlier parts around the new one.
            val cut = ArrayList<BlackoutRule>()
            for (part in parts) {
                if (part.timeRange.start < start) cut.add(withRange(part, TimeRange(part.timeRange.start, minOf(part.timeRange.end, start))))
                if (part.timeRange.end > end) cut.add(withRange(part, TimeRange(maxOf(part.timeRange.start, end), part.timeRange.end)))
            }
            parts.clear()
            parts.addAll(cut)
            parts.add(rule)
        }
        parts.sortBy { it.timeRange.start }
        val filled = ArrayList<BlackoutRule>()
        var at = startTimeSec
        for (part in parts) {
            if (part.timeRange.start > at) filled.add(BlackoutRule.Primary(primaryMediaId, TimeRange(at, part.timeRange.start)))
            filled.add(part)
            at = part.timeRange.end
        }
        if (at < endTimeSec) filled.add(BlackoutRule.Primary(primaryMediaId, TimeRange(at, endTimeSec)))
        rules = filled
    }

    private fun withRange(rule: BlackoutRule, range: TimeRange): BlackoutRule = when (rule) {
        is BlackoutRule.Primary -> rule.copy(timeRange = range)
        is BlackoutRule.Alternate -> rule.copy(timeRange = range)
        is BlackoutRule.SlateImage -> rule.copy(timeRange = range)
    }
}
