/*
 * Runs as one map step in a stream and casts its target and argument according to the mode. Mode 0
 * needs a BlackoutRangeChecker and a CurrentProgram: it builds that program's timeline from the
 * incoming policy list and stores it in the checker's cache, which is bounded. Any other mode
 * needs an AdDataModel and a Consumer: it starts an ad reload and returns the resulting stream
 * instead of a value. Pairing the wrong target or argument with a mode fails at the cast.
 */
package app.blackout

import functions.Consumer
import app.functions.MapFunction
import app.mappers.MultiMapper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.symerex.client.connect.core.epg.CurrentProgram
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.media.blackout.BlackoutTimeline
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.connect.tv.hpt.model.AdDataModel
import com.symerex.client.rest.data.ProgramData

// Mode 0 creates and caches the blackout timeline of a program; any other mode runs a scheduled ad refresh
class BlackoutTimelineFunction(val mode: Int, val target: Any, val argument: Any) : MapFunction<Any, Any> {
    override fun apply(value: Any): Any {
        return when (mode) {
            0 -> {
                val policies = value as List<*>
                val checker = target as BlackoutRangeChecker
                val channelId: String = checker.channel.id
                val mediaId: String = checker.channel.mediaId
                val program = argument as CurrentProgram
                val clientConfig: ClientConfig = checker.clientConfig
                val timeline = BlackoutTimeline(checker.deviceId, channelId, mediaId, program.programData.start_time, program.programData.end_time, clientConfig)

                val data: ProgramData = program.programData
                timeline.programData = data
                timeline.applyPolicies(policies)
                // The update stamp comes from the checker's own Clock, not from the system time.
                timeline.lastUpdated = checker.cache.now()

                // At most 4 programs stay cached; the oldest entries are pruned first
                checker.timelines.let {
                    // Only programs that are new to the cache are logged. Re-putting a program
                    // that is already there keeps its original position in the insertion-ordered
                    // map, so a refreshed program keeps its age for pruning.
                    if (it.containsKey(program).not()) {
                        BlackoutRangeChecker.log("Caching Blackout Timeline for new program: " + data.name)
                    }
                    it.put(program, timeline)

                    // When a fifth distinct program is added the size becomes 5, so the earliest
                    // inserted key is removed and 4 remain.
                    while (it.size > 4) {
                        val first: CurrentProgram = it.keys.first()
                        BlackoutRangeChecker.log("Pruning old cached program: " + first.programData.name)
                        it.remove(first)
                    }
                }

                // The new timeline is passed downstream as this step's result.
                timeline
            }
            else -> {
                (value as Number).toLong()
                Logger2.getInstance().info("AdDataModel", "Scheduled Ad Refresh under progress")
                // Ad results are observed on the Android main thread before they are mapped.
                val stream = AdDataModel.loadAds(target as AdDataModel).observeOn(AndroidSchedulers.mainThread())
                val consumer = argument as Consumer<*>
                // The caller gets the mapped stream, which has not emitted anything yet.
                stream.map(MultiMapper(consumer, 5))
            }
        }
    }
}
