package app.content.util

import app.blackout.BlackoutRangeChecker
import com.symerex.client.connect.core.media.blackout.BlackoutTimeline
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function

/**
 * Stands in for a failed blackout poll of the [checker]'s channel (no program found on air, or the
 * timeline request failed): logs the failure and gives a timeline without blackouts (all primary)
 * from now for one poll interval, so the polling goes on. [kind] 3 is the blackout poll, the only
 * one used.
 */
class ProgramFallback(@JvmField val checker: BlackoutRangeChecker, @JvmField val kind: Int) :
        Function<Throwable, SingleSource<BlackoutTimeline>> {

    override fun apply(error: Throwable): SingleSource<BlackoutTimeline> {
        val channel = checker.channel
        BlackoutRangeChecker.log("Polling blackout range failed for channel ${channel.name} - ${channel.id}: ${error.message}")
        val now = checker.cache.now()
        val startTimeSec = now / 1000
        val timeline = BlackoutTimeline(checker.deviceId, channel.id, channel.mediaId,
                startTimeSec, startTimeSec + checker.pollIntervalSeconds, checker.clientConfig)
        timeline.lastUpdated = now
        return Single.just(timeline)
    }
}
