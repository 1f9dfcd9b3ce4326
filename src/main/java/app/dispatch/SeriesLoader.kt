/*
 * Holds one series, identified by seriesId and regionId, and loads its episodes through RxJava
 * pipelines. Content assigned through updateContent may have its media filtered, depending on the
 * lineup name and the disabled flag, before it is stored. loadEpisodes builds a Single that zips
 * an episode query with a series-details load, then reshapes the result through ResponseMapper2
 * and ResultMapper3. The companion's fetchEpisodes merges EPG episodes with completed recordings
 * into one deduplicated list, and fetchSeriesDetails fetches series details from the primary guide
 * API.
 */
package app.dispatch

import app.content.util.LineupUtils
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.onDemandSearchService
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory
import com.symerex.client.connect.core.datasources.EpisodeQuery
import com.symerex.client.connect.core.datasources.EpisodeSource
import com.symerex.client.connect.core.epg.EpgRequestUtils
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.recording.getCompletedRecordingsBySeriesId
import com.symerex.client.connect.core.util.ContentFilters
import com.symerex.client.rest.GuideAPI
import com.symerex.client.rest.data.MediaData
import com.symerex.client.util.TimeUtils
import config.AppConfig
import io.reactivex.rxjava3.internal.operators.single.SingleCreate
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMapIterableObservable
import java.util.ArrayList
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.SingleSource

/**
 * Instances are created from ids alone, from ids plus display fields, or from a series
 * ContentData; only the last one sets content.
 */
open class SeriesLoader {
    @JvmField
    var content: ContentData? = null

    /**
     * disabled is fixed at construction and, when true, stops updateContent from filtering media.
     */
    val disabled: Boolean
    val title: String
    @JvmField
    val subtitle: String

    @JvmField
    var seriesId: String
    @JvmField
    val regionId: String

    /**
     * Only the full constructor sets episodes; the other constructors leave it null.
     */
    var episodes: ArrayList<Any>? = null

    /**
     * The external provider whose media a disabled loader keeps (SeriesMediaConsumer); null or
     * empty keeps all media.
     */
    @JvmField
    var externalProviderId: String? = null

    constructor(seriesId: String, regionId: String) {
        disabled = false
        title = ""
        subtitle = ""
        this.seriesId = seriesId
        this.regionId = regionId
    }

    /**
     * Unlike the other constructors, this one accepts a caller-chosen disabled flag, title,
     * subtitle and episode list.
     */
    constructor(seriesId: String, regionId: String, disabled: Boolean, subtitle: String, title: String, episodes: ArrayList<Any>?) {
        this.seriesId = seriesId
        this.regionId = regionId
        this.disabled = disabled
        this.subtitle = subtitle
        this.title = title
        this.episodes = episodes
    }

    constructor(data: ContentData, regionId: String) {
        disabled = false
        title = ""
        subtitle = ""
        // Any ContentData whose type is not SERIES is rejected before content or seriesId is set.
        if (ContentData.Type.SERIES != data.type) throw IllegalArgumentException(
            "Must be initialized with a valid series!"
        )

        // disabled must be assigned before this call, because updateContent reads it.
        updateContent(data)
        seriesId = data.id
        this.regionId = regionId
    }

    fun updateContent(c: ContentData) {
        // Filtering is skipped for lineups whose name contains "bte2" and for disabled loaders.
        if (!LineupUtils.getLineupName().contains("bte2") && !disabled) {
            // keep only the media whose provider is not excluded
            val seriesData = c.seriesData
            val mediaList = seriesData?.media
            // Media from providers in the OTT provider's unselected set are dropped. Example:
            // providers [A, B] with B unselected leaves [A]. A series with no media list gets an
            // empty list instead.
            val filteredMedia: ArrayList<MediaData> = if (seriesData != null && mediaList != null) {
                mediaList.filterNot{ AppManager.appDependencies.getOttAppProvider().unselectedProviderIds.contains(it.providerId) }
                    .toCollection(ArrayList())
            } else {
                ArrayList()
            }
            seriesData?.media = filteredMedia
        }
        // The content is stored whether or not filtering ran, and the filtered media list replaces
        // the original on the passed object itself.
        this.content = c
    }

    /**
     * Defaults to hashCode(); the method is open so subclasses can supply a different id.
     */
    open fun hashId(): Int {
        return hashCode()
    }

    /**
     * Builds a deferred pipeline; nothing is requested until the returned Single is subscribed.
     */
    fun loadEpisodes(refresh: Boolean): SingleFlatMap<*, *> {
        val mapper =
            EpisodeRequest(seriesId, regionId, refresh)
        val composer = mapper.query
        val op = EpisodeQuery(composer.options)
        val stream =
            SingleCreate(EpisodeSource(op, composer.seriesId)).map(
                SeriesQueryMapper(composer, 0)
            )
        // zip waits for both the episode query and the details load; an error from either fails
        // the whole Single.
        val zipped = Single.zip(
            stream,
            mapper.detailsLoader.load(),
            SeriesZipper(
                mapper,
                0
            )
        )
        // ResponseMapper2(3) turns the zipped result into the next Single; ResultMapper3(4) then
        // swaps a childless shared_ref for its loaded details.
        val merged = SingleFlatMap(zipped, ResponseMapper2(3) as Function<Any, SingleSource<Any>>)

        return SingleFlatMap(merged, ResultMapper3(4) as Function<Any, SingleSource<Any>>)
    }

    companion object {
        /**
         * A single shared comparator instance, created with argument 2.
         */
        @JvmField
        val SORTER: SortComparator3 = SortComparator3(2)

        @JvmStatic
        fun fetchEpisodes(
            seriesId: String,
            source: String,
            cContent: Boolean,
            isCatchUpEnabled: Boolean
        ): Single<*> {

            val contentDataSource = ContentDataSourceFactory.createSource(
                ContentDataSource.Type.EPISODE
            ) as ContentDataSource<SearchRequest>
            // The query window starts one EPG timeslice before the truncated current time, and the
            // timeslice length is also sent as a parameter.
            val start = TimeUtils.truncate(5, TimeUtils.now())
            val epgTimeSlice = EpgRequestUtils.getInstance().timeslice
            val timeSliceStart = start - epgTimeSlice
            val epgSource = contentDataSource.createRequest() as SearchRequest

            // Catch-up mode also limits the query to past airings; without catch-up, pastOnly is
            // left as createRequest set it.
            if (isCatchUpEnabled) {
                epgSource.catchUp = true
                epgSource.pastOnly = true
            } else {
                epgSource.catchUp = false
            }
            epgSource.addParam("series_id", seriesId, false)
            epgSource.addParam("start_time", timeSliceStart.toString(), false)
            epgSource.setSource(source)
            epgSource.addParam("timeslice", epgTimeSlice.toString(), false)
            // When cContent is true, the current content filter is applied to the request.
            if (cContent) {
                epgSource.setFilter(ContentFilters.current())
            }

            // Errors from the EPG load are handled by ResponseMapper(1) instead of failing the
            // merge below.
            val sourcePartOne = contentDataSource.load(epgSource)
                .onErrorResumeNext(ResponseMapper(1))

            val recordingDataSource = RecordingManager

            // Completed recordings for the series are fetched with their series data on the io
            // scheduler, concurrently with the EPG load.
            val completedRecordingsBySeriesId = RecordingUtils.getCompletedRecordingsBySeriesId(seriesId)

            val sourcePartTwo = recordingDataSource.fetchEpisodeRecordingsWithSeriesData(
                completedRecordingsBySeriesId
            )
                .subscribeOn(
                    Schedulers.io()
                )
            // merge interleaves both sources; toList waits until both complete, so an error from
            // the recordings source fails the result.
            val allEpisodes = Observable.merge(sourcePartOne, sourcePartTwo).toList()
            // The collected lists are flattened, duplicates are dropped using equals/hashCode, and
            // the rest is re-collected and mapped with the seriesId.
            val episodesList =
                SingleFlatMapIterableObservable(allEpisodes, ResponseMapper2(2) as Function<List<Any>, Iterable<Any>>)
                    .distinct()
                    .toList()
                    .map(ResultMapper2(seriesId, 1))
            return episodesList
        }

        /**
         * Calls web service and fetch all data related to the seriesId
         * @param itemId: seriesId
         */
        @JvmStatic
        fun fetchSeriesDetails(
            itemId: String?,
            containsCloux: Boolean?
        ): Single<List<ContentData>> {
            // The request uses the primary guide API, the configured series fields and the current
            // device session token.
            val guide: GuideAPI = AppManager.onDemandSearchService.primaryGuideApi
            val fields = AppConfig.getSeriesFields()
            val sharedDeviceToken = AppManager.getDeviceSession().getToken()

            // singleOrError requires exactly one response, failing on an empty or multi-item
            // result.
            return guide.getSeriesDetailsV2(
                null,
                null,
                itemId,
                fields,
                sharedDeviceToken,
                containsCloux
            )
                .map(ResponseMapper2(4) as Function<Any, List<ContentData>>)
                .singleOrError()
        }

    }

}
