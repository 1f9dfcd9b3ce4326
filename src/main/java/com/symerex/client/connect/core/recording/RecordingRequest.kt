package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.rest.data.Recording
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import localization.ClientDictionary

/**
 * The recordings of one series as the recording screens show them: [content] is the series (or
 * episode) the screen was opened for. The refresh calls bring the series' recordings up to date
 * from the backend and then read the recorded or scheduled ones from the local store; [loaded]
 * turns true once a refresh has finished.
 */
class RecordingRequest(val content: ContentData, private val dictionary: ClientDictionary) {

    /** True once a refresh has filled [episodes]. */
    @JvmField
    var loaded = false

    /** The episodes of the last refresh: recorded ones after [refreshRecorded], scheduled ones after [refreshScheduled]. */
    var episodes: MutableList<ContentData> = ArrayList()

    /** The episodes of the last series load ([loadActiveSeries] or [loadDeletedSeries]). */
    var recordings: MutableList<ContentData>? = null

    /** The series the request is for; the series options act on it. */
    val series: ContentData get() = content

    /** The series' content, as the analytics' series data take it. */
    val seriesContent: ContentData get() = content

    /** Other name that callers use for [seriesContent]. */
    val seriesData: ContentData get() = content

    /** Other name that callers use for [seriesContent]. */
    val contentData: ContentData get() = content

    /** The title the screens show for the series: its title, or its name without one. */
    fun title(): String = content.getDisplayTitle()

    private val seriesId: String? get() = content.getSeriesId()

    /** True while a series recording is set up for the series, or the content's own recording is scheduled. */
    fun isScheduled(): Boolean {
        if (seriesId != null && RecordingManager.getSeriesRecording(seriesId!!) != null) {
            return true
        }
        return content.recording?.let { RecordingUtils.isActive(it) } ?: false
    }

    /** The status line of the screen: whether the series is set to record. */
    fun getStatusText(): String =
        dictionary.getString(
            if (isScheduled()) R.string.recording_request_status_scheduled
            else R.string.recording_request_status_not_scheduled
        )

    /** The channels the series recording records on; empty when no series recording is set up. */
    fun getRecordingOptions(): List<String> = RecordingManager.storage.getSeriesChannelIds(seriesId)

    /** Refreshes the series' recordings, then keeps the recorded episodes in [episodes]. */
    fun refreshRecorded(): Completable =
        RecordingManager.refreshSeriesRecordings(seriesId, true)
            .andThen(Completable.defer { loadEpisodes(recordedRecordings()) })

    /** Refreshes the series' recordings, then keeps the scheduled episodes in [episodes]. */
    fun refreshScheduled(): Completable =
        RecordingManager.refreshSeriesRecordings(seriesId, true)
            .andThen(Completable.defer { loadEpisodes(scheduledRecordings()) })

    /** Loads the series' recorded episodes that are not deleted into [recordings]. */
    fun loadActiveSeries(): Completable =
        Completable.defer { loadRecordings(recordedRecordings().filter { RecordingUtils.isAvailable(it) }) }

    /** Loads the series' deleted (held for recovery) episodes into [recordings]. */
    fun loadDeletedSeries(): Completable =
        Completable.defer { loadRecordings(recordedRecordings().filter { !RecordingUtils.isAvailable(it) }) }

    /** True when the last series load found episodes. */
    fun hasEpisodes(): Boolean = !recordings.isNullOrEmpty()

    /** "N episodes, H hours" of the last series load. */
    fun episodeCountText(): String {
        val list = recordings ?: emptyList<ContentData>()
        val hours = list.sumOf { it.duration } / 3600
        return dictionary.getFormatted(
            R.string.recording_request_episode_count,
            mapOf("{EPISODE_COUNT}" to list.size.toString(), "{HOURS}" to hours.toString())
        )
    }

    private fun recordedRecordings(): List<Recording> =
        RecordingManager.storage.getRecordedProgramIds(seriesId).mapNotNull { RecordingManager.storage.getRecording(it) }

    private fun scheduledRecordings(): List<Recording> =
        RecordingManager.storage.getScheduledProgramIds(seriesId).mapNotNull { RecordingManager.storage.getRecording(it) }

    private fun fetch(recordings: List<Recording>): Observable<ContentData> =
        RecordingManager.fetchEpisodeRecordingsWithSeriesData(recordings)

    private fun loadEpisodes(list: List<Recording>): Completable =
        fetch(list).toList().doOnSuccess {
            episodes = it
            loaded = true
        }.ignoreElement()

    private fun loadRecordings(list: List<Recording>): Completable =
        fetch(list).toList().doOnSuccess {
            recordings = it
            loaded = true
        }.ignoreElement()
}
