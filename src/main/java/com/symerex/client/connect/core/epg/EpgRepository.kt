package com.symerex.client.connect.core.epg

import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.rest.GuideAPI
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.liteEpg.LiteProgramData
import com.symerex.client.util.TimeUtils
import app.content.util.ActionDispatcher
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import search.SearchRequests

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

    /** Tells each change of the lineup or the listings, as it is put in place (on the loading thread). */
    @JvmField
    val updates: PublishSubject<Any> = PublishSubject.create()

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
        updates.onNext(lineup)
    }

    /** Puts loaded programs in place of the current listings; the programs found before are dropped. */
    @Synchronized
    fun updateListings(programs: List<ProgramData>) {
        listings.clear()
        listings.addAll(programs)
        cache.clear()
        updates.onNext(programs)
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

    /**
     * The details of the program of the id: from the listings when they hold it, else asked from
     * the guide service ([epgApi]); fails with NoSuchElementException when the service knows none.
     */
    fun getProgramDetails(programId: String): Single<ProgramData> {
        val listed = synchronized(this) { listings.firstOrNull { it.id == programId } }
        if (listed != null) {
            return Single.just(listed)
        }
        return epgApi.getRecordedProgramDetails(programId)
            .firstOrError()
            .map { response ->
                response.programs?.firstOrNull() ?: throw NoSuchElementException("No program $programId")
            }
    }

    /**
     * The programs on the channel at the time (milliseconds), as content: the one on air then, or
     * an empty list when the listings hold none.
     */
    fun getPrograms(timeMillis: Long, channelId: String, forceRefresh: Boolean): Single<List<ContentData>> =
        getProgramAt(timeMillis, channelId, forceRefresh)
            .map { listOf(ContentDataMapper.fromProgram(it)) }
            .onErrorReturn { emptyList() }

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

    /** The channel data stored per region, which each fetched region's channels are compared with. */
    @JvmField
    val db = EpgDatabase()

    /** The guide's stored channel data ([db]), which a cache flush resets. */
    fun guideStore(): EpgDatabase = db

    /**
     * The channel batches (channel ids) whose listings are requested together; emptied when the
     * lineup's channels change, so they are made again over the new channels.
     */
    @JvmField
    var batches: MutableList<List<String>> = ArrayList()

    /** The regions whose channels the guide holds; the stored channels of other regions are dropped. */
    @JvmField
    var regionTds: List<String> = ArrayList()

    /** The listing requests in flight; cancelled when the lineup's channels change. */
    @JvmField
    val requests = CompositeDisposable()

    /**
     * Puts the channels stored for the guide's regions in place as the lineup, each channel
     * carrying its region; without [force], only when no lineup is in place yet.
     */
    @Synchronized
    fun updateRegions(force: Boolean) {
        if (!force && channels.isNotEmpty()) {
            return
        }
        val lineup = ArrayList<Channel>()
        db.getChannelsByRegion().forEach { (region, stored) ->
            stored.forEach { data ->
                val channel = Channel(data)
                channel.number = data.channel_number
                channel.region = region
                lineup.add(channel)
            }
        }
        updateChannels(lineup)
    }

    /** The guide load in flight ([loadGuide]); a new load takes its place. */
    private var guideLoad: Disposable? = null

    /**
     * Loads the guide for [regions], which become [regionTds]: each region's channels in turn (the
     * channel load, ActionDispatcher kind 3), whose merge puts the lineup in place, then the
     * listings of the lineup's channels from now on ([loadListings]).
     */
    fun loadGuide(regions: List<String>) {
        logMessage("Load guide for regions: $regions")
        regionTds = regions
        guideLoad?.dispose()
        guideLoad = Observable.fromIterable(regions)
            .concatMap(ActionDispatcher(this, 3) as Function<Any, ObservableSource<Any>>)
            .ignoreElements()
            .andThen(Completable.defer { loadListings(TimeUtils.currentTimeRounded(5)) })
            .subscribe({ logMessage("Guide loaded for regions: $regions") }, { logMessage("Guide load failed: ${it.message}") })
    }

    /**
     * Loads the listings from [startTime] (seconds) over the span of one guide request
     * (EpgRequestUtils.timeslice) for the channel batches, one per region of [regionTds] as the
     * channel merge recorded them (BatchRegistry), made again when [batches] was emptied; the
     * programs found take the place of the listings.
     */
    fun loadListings(startTime: Long): Completable {
        if (batches.isEmpty()) {
            batches = BatchRegistry.instance().batchEntries
                .filter { regionTds.contains(it.region) }
                .map { entry -> entry.channelIds.filterNotNull() }
                .filter { it.isNotEmpty() }
                .toMutableList()
        }
        val timeslice = EpgRequestUtils.getInstance().timeslice
        return Observable.fromIterable(ArrayList(batches))
            .concatMapSingle { channelIds ->
                val params = HashMap<String, String>()
                params["ref_types"] = "program"
                params["channels"] = channelIds.joinToString(",")
                params["start_time"] = startTime.toString()
                params["timeslice"] = timeslice.toString()
                params["sort_by"] = "start_time"
                params["sort_direction"] = "asc"
                SearchRequests.search(epgApi, params, Schedulers.io(), false, null)
            }
            .concatMapIterable { response -> response.hits.orEmpty().mapNotNull { it.result?.program } }
            .toList()
            .doOnSuccess { programs ->
                logMessage("Listings loaded from $startTime: ${programs.size} programs")
                updateListings(programs)
            }
            .ignoreElement()
            .doOnSubscribe { requests.add(it) }
    }

    /** Cancels the listing requests in flight, before the lineup's channels are reset. */
    fun pauseAndCancelRequests() {
        logMessage("Cancelling listing requests in flight")
        requests.clear()
    }

    companion object {
        @JvmStatic
        fun logMessage(message: String) {
            Logger2.getInstance().debug("EpgRepository", message)
        }
    }
}
