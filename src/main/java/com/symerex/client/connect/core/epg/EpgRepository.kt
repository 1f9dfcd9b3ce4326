package com.symerex.client.connect.core.epg

import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.rest.GuideAPI
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.liteEpg.LiteProgramData
import com.symerex.client.util.TimeUtils
import io.reactivex.rxjava3.core.Single

/**
 * The guide's data: the channel lineup (the channel repository) and the programs (listings) of the
 * channels, held in memory once the guide has loaded them. [epgApi] is the guide service the
 * lineup and listings are requested from. The app holds one, on AppDependencies.
 */
class EpgRepository(@JvmField val epgApi: GuideAPI) {

    /** The lineup, by channel id, in channel-number order. */
    private val channels = LinkedHashMap<String, Channel>()

    /** The programs of the lineup's channels. */
    private val listings = ArrayList<ProgramData>()

    /** Programs already found by [getProgramAt], by channel id and time. */
    @JvmField
    val cache = HashMap<String, ProgramData>()

    /** The lineup, in channel-number order. */
    @Synchronized
    fun getChannels(): List<Channel> = ArrayList(channels.values)

    /** The media class of each channel of the lineup, in channel-number order (null where unset). */
    @Synchronized
    fun mediaClassList(): List<String?> = channels.values.map { it.mediaClass }

    /** The channel of the id; null when it is not part of the lineup. */
    @Synchronized
    fun getChannel(channelId: String?): Channel? = if (channelId == null) null else channels[channelId]

    /** Puts a loaded lineup in place of the current one. */
    @Synchronized
    fun updateChannels(lineup: List<Channel>) {
        channels.clear()
        lineup.sortedBy { it.number }.forEach { channels[it.id] = it }
    }

    /** Puts loaded programs in place of the current listings; the programs found before are dropped. */
    @Synchronized
    fun updateListings(programs: List<ProgramData>) {
        listings.clear()
        listings.addAll(programs)
        cache.clear()
    }

    /**
     * The program on the channel at the time (milliseconds), from the listings; fails with
     * NoSuchElementException when the listings hold none. With forceRefresh the programs found
     * before are not reused.
     */
    @Synchronized
    fun getProgramAt(timeMillis: Long, channelId: String, forceRefresh: Boolean): Single<ProgramData> {
        val key = "$channelId@$timeMillis"
        val cached = cache[key]
        if (cached != null && !forceRefresh) {
            return Single.just(cached)
        }
        val program = listings.firstOrNull {
            it.channel_id == channelId && it.start_time * 1000L <= timeMillis && timeMillis < it.end_time * 1000L
        } ?: return Single.error(NoSuchElementException("No program on channel $channelId at $timeMillis"))
        cache[key] = program
        return Single.just(program)
    }

    /** The listings hold programs of the series, on the channel when [channelId] is not null. */
    @Synchronized
    fun hasSeries(seriesId: String?, channelId: String?): Boolean =
        seriesId != null && listings.any { it.series_id == seriesId && (channelId == null || it.channel_id == channelId) }

    /** The lite guide's program on air now on the channel; null when the listings hold none. */
    @Synchronized
    fun getLiteProgram(channelId: String?): LiteProgramData? {
        val now = TimeUtils.currentTime()
        val program = listings.firstOrNull { it.channel_id == channelId && it.start_time <= now && now < it.end_time }
        return if (program == null) null else LiteProgramData(program)
    }

    /** Drops the lineup, the listings and the programs found. */
    @Synchronized
    fun clearData() {
        channels.clear()
        listings.clear()
        cache.clear()
    }

    companion object {
        @JvmStatic
        fun logMessage(message: String) {
            Logger2.getInstance().debug("EpgRepository", message)
        }
    }
}
