package app.playback

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.epg.EpgUtils
import com.symerex.client.connect.core.util.Option
import com.symerex.client.connect.core.util.Result2
import com.symerex.client.connect.tv.settings.parental.TVParentalControlOverlay.ChannelChangeDirection
import com.symerex.client.rest.data.liteEpg.LiteProgramData
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap

/**
 * Finds the channel that playback starts on: the lineup's channels are checked in batches for a
 * program on air now that the profile may watch ([FirstPlayableChannelFinder]), and the first
 * such channel wins ([ChannelBatchFinder] asks the next batch while one comes back empty).
 */
object AnimationHost {

    /** How many channels one batch checks. */
    private const val BATCH_SIZE = 20

    /** The channel lineup, read on subscription. */
    @JvmStatic
    fun load(): Single<List<Channel>> = Single.fromCallable { AppManager.appDependencies.epgRepository.getChannels() }

    /**
     * The programs on air now on [channels], mapped to the first of those channels whose program
     * the profile may watch: Result2.Success with the channel, or Result2.Empty.
     */
    @JvmStatic
    fun fetchPrograms(channels: ArrayList<Channel>): SingleFlatMap<List<LiteProgramData>, Result2<Channel>> {
        val programs = Single.fromCallable {
            channels.mapNotNull { AppManager.appDependencies.epgRepository.getLiteProgram(it.id) }
        }
        return SingleFlatMap(programs, FirstPlayableChannelFinder(channels) as Function<List<LiteProgramData>, SingleSource<Result2<Channel>>>)
    }

    /**
     * The first channel of batch [batchIndex] of [channels], or of a later batch, with a program
     * the profile may watch; Result2.Empty once the batches run out. Each batch runs on [scheduler].
     */
    @JvmStatic
    fun findChannelInBatch(batchIndex: Int, scheduler: Scheduler, channels: List<Channel>): Single<Any> {
        val from = batchIndex * BATCH_SIZE
        if (from >= channels.size) {
            return Single.just(Result2.Empty)
        }
        val batch = ArrayList(channels.subList(from, minOf(from + BATCH_SIZE, channels.size)))
        return fetchPrograms(batch).subscribeOn(scheduler)
            .flatMap(ChannelBatchFinder(batchIndex, scheduler, channels) as Function<Result2<Channel>, SingleSource<Any>>)
    }

    /** The channel to start on, as content: Result2.Success, or Result2.Empty when the lineup has none. */
    @JvmStatic
    fun acquireInitialChannel(): Single<Any> {
        return load().flatMap(InitialChannelMapper() as Function<List<Channel>, SingleSource<Any>>)
    }

    /** The first channel of the lineup that can be played, or null. */
    @JvmStatic
    fun pickInitialChannel(): Channel? =
        AppManager.appDependencies.epgRepository.getChannels().firstOrNull { EpgUtils.isPlayable(it) }

    /**
     * The channel next to [channel] up or down the lineup, as [CurrentChannelProvider.adjacentChannel]
     * finds it on [scheduler]; fails with NoSuchElementException when there is none.
     */
    @JvmStatic
    fun findAdjacentChannel(channel: Channel?, scheduler: Scheduler, direction: ChannelChangeDirection, skipRestricted: Boolean): Single<Channel> =
        CurrentChannelProvider.adjacentChannel(channel, scheduler, direction, skipRestricted).map { found ->
            (found as? Option.Some<Channel>)?.value ?: throw NoSuchElementException("No adjacent channel")
        }
}
