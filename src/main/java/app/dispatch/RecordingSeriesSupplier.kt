/*
 * Builds the reactive work that loads a series screen's data each time get is called, with mode
 * choosing the result. Mode 0 returns one Completable that merges the content, season summary,
 * latest-episode or season-offer, and resume-episode loads. Any other mode returns an Observable
 * holding at most the first upcoming program of a recorded series. Whether the series is disabled
 * or recorded is decided when get runs, not when the result is subscribed. The caller must cast
 * the Any result to the type that its mode returns.
 */
package app.dispatch

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.recording.SearchHitFlattener
import com.symerex.client.connect.core.recording.SearchItemFilter
import com.symerex.client.connect.core.recording.SearchItemMapper
import com.symerex.client.connect.core.recording.UpcomingProgramFilter
import com.symerex.client.connect.core.recording.getSeriesChannelId
import com.symerex.client.connect.core.util.PreferenceUtils
import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import common.SharedCallbacks
import io.reactivex.rxjava3.functions.Supplier
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class RecordingSeriesSupplier(
    @JvmField val data: SeriesContent,
    @JvmField val mode: Int
) : Supplier<Any> {

    override fun get(): Any {
        val data = this.data
        return when (mode) {
            0 -> {
                val series = data.fetchContentIfMissing()
                val seasons = data.loadSeasonSummary()
                // A disabled series fetches its episodes directly instead of loading season
                // offers; the subscribe, success and error hooks are attached in that order to the
                // same Single.
                val latestEpisode = if (data.disabled) {
                    val episodes = SeriesLoader.fetchEpisodes(data.seriesId, data.regionId, true, true)
                        .subscribeOn(Schedulers.io())
                    val logged = episodes.doOnSubscribe(CallbackDispatcher(1))
                    val updated = logged.doOnSuccess(LatestEpisodeConsumer(data, 1))
                    val handled = updated.doOnError(SharedCallbacks(4))
                    // onErrorComplete turns a failed episode fetch into plain completion after the
                    // error hook has run, so that failure cannot fail the merge below.
                    Completable.fromSingle(handled).onErrorComplete()
                } else {
                    data.loadSeasonOffers()
                }
                // mergeArray subscribes to all four loads at once and completes only when each one
                // has completed; an error from any of the other three still ends the merged
                // Completable with that error.
                Completable.mergeArray(
                    series,
                    seasons,
                    latestEpisode,
                    data.loadResumeEpisode()
                )
            }
            else -> {
                loadUpcomingRecording()
            }
        }
    }

    /**
     * Emits the first upcoming program of the series when a series recording is set.
     */
    private fun loadUpcomingRecording(): Observable<ContentData> {
        // Without a series recording, the result is an empty Observable, so subscribers get
        // completion and no items.
        return if (RecordingManager.isSeriesRecorded(data.seriesId, null)) {
            Logger2.getInstance().debug("Z", "Series Recording Set. Loading upcoming programs scheduled for recording.")
            val seriesId = data.seriesId
            val channelId = RecordingUtils.getSeriesChannelId(seriesId)
            val upcomingPrograms: Observable<ContentData> = if (!RecordingManager.isSeriesRecorded(seriesId, null)) {
                Observable.empty()
            } else {
                // The query asks for program references of this series, sorted by start_time
                // ascending, from TimeUtils.getStartTime(5) onward, limited to the user's regions
                // and with the stored preferences applied.
                val request = SearchRequest().apply {
                    putParam("ref_types", "program", false)
                    setSort("start_time", "asc")
                    addFilter("length", 10.toString(), false)
                    addFilter("series_id", seriesId, false)
                    addFilter("start_time", TimeUtils.getStartTime(5).toString(), false)
                    addFilter("timeslice", "1209600", false)
                    setRegions(PreferenceUtils.getRegions())
                    PreferenceUtils.applyPreferences(this)
                    // The channel filter is added only when getSeriesChannelId returns a non-empty
                    // id; otherwise programs on any channel qualify.
                    if (StringUtils.isNotEmpty(channelId)) {
                        addFilter("channel_id", channelId, false)
                    }
                }
                // The search runs on the io scheduler; each response goes through
                // SearchHitFlattener, UpcomingProgramFilter and SearchItemMapper before reaching
                // the filter below.
                AppManager.appDependencies.restConnector().guideServices
                    .searchDetails(MobiRestConnector.CACHE_TIME_DEFAULT, request.params)
                    .subscribeOn(Schedulers.io())
                    .flatMap(SearchHitFlattener.INSTANCE)
                    .filter(UpcomingProgramFilter)
                    .map(SearchItemMapper.INSTANCE)
            }
            // take(1) keeps only the earliest match under the ascending start_time sort and
            // disposes the upstream search once that match arrives.
            upcomingPrograms.filter(ActionDispatcher(2)).take(1L)
        } else {
            Observable.empty()
        }
    }
}
