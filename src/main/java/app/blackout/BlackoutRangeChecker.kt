package app.blackout

import app.clock.Clock
import schedulers.AppSchedulers
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.epg.CurrentProgram
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.media.blackout.BlackoutAPI
import com.symerex.client.connect.core.media.blackout.BlackoutRule
import com.symerex.client.connect.core.media.blackout.BlackoutTimeline
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import io.reactivex.rxjava3.core.Observable
import java.util.LinkedHashMap

class BlackoutRangeChecker(

        val blackoutApi: BlackoutAPI,
        val channel: Channel,
        val serializer: BlackoutProgramSource) {

    var pollObservable: Observable<*>? = null
    var pollDisposable: Disposable? = null

    val deviceId: String = AppManager.deviceId()
    val pollIntervalSeconds: Long = 60

    val cache = Clock(0)
    val requestQueue: Scheduler = AppSchedulers.ioScheduler
    val clientConfig: ClientConfig = AppManager.clientConfig

    // Blackout timelines of the cached programs, in insertion order
    val timelines = LinkedHashMap<CurrentProgram, BlackoutTimeline>()
    var lastCheckedTime = -1L

    fun stopPolling() {
        // A repeated call finds pollDisposable null, so it only logs.
        pollDisposable?.dispose()
        pollDisposable = null
        log("Stopped polling for channel ${channel.name} - ${channel.id}")
    }

    fun getBlackoutAt(timestamp: Long): BlackoutRule? {
        // Ranges are half-open, with start included and end excluded; the first matching rule
        // wins, and a time outside every cached program gives null.
        return getProgramAt(timestamp)?.let { timelines[it]?.rules?.find { rule -> rule.timeRange.let { range -> timestamp >= range.start && timestamp < range.end } } }
    }

    // Looks at the program playing in the middle of the given window
    fun hasPrimaryBlackout(start: Long, end: Long): Boolean {
        // Uses start plus half the span rather than (start + end) / 2, which keeps the sum from
        // overflowing; 100 to 200 gives 150.
        val position = start + ((end - start) / 2)
        // Only an Alternate rule counts; no cached program at the midpoint gives false.
        return getProgramAt(position)
                ?.let { timelines[it] }
                ?.rules
                ?.find { it is BlackoutRule.Alternate } != null
    }

    // Looks at the program playing in the middle of the given window
    fun hasSecondaryBlackout(start: Long, end: Long): Boolean {
        val position = start + ((end - start) / 2)
        // Only a SlateImage rule counts; no cached program at the midpoint gives false.
        return getProgramAt(position)
                ?.let { timelines[it] }
                ?.rules
                ?.find { it is BlackoutRule.SlateImage } != null
    }

    // Looks at every cached program that overlaps the window, not only the one at its midpoint
    fun hasBlackoutInRange(start: Long, end: Long): Boolean {
        // Ranges are half-open like in getBlackoutAt, so a blackout that ends exactly at start
        // does not count; primary parts of a timeline never do.
        return timelines.entries.any { (program, timeline) ->
            program.programData.start_time < end && program.programData.end_time > start &&
                    timeline.blackouts.any { rule -> rule.timeRange.start < end && rule.timeRange.end > start }
        }
    }

    fun getProgramAt(watching: Long): CurrentProgram? {
        // Searched in insertion order, so if program ranges overlap, the earliest cached program
        // wins.
        return timelines.keys.find { watching >= it.programData.start_time && watching < it.programData.end_time }

    }

    companion object {
        @JvmStatic
        fun log(message: String) {
            // Written both to standard output and to Logger2 under the NewBlackoutRangeChecker tag.
            println(message)
            Logger2.getInstance().debug("NewBlackoutRangeChecker", message)
        }
    }
}
