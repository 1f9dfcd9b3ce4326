package seriessync

import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.SeriesRecordingUpdate
import com.symerex.client.rest.data.RecordingMaster
import com.symerex.client.rest.data.SeriesRecording
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function

/**
 * Brings the stored series recordings in step with the fetched ones, series by series: each series
 * the answer names has its stored entries replaced by the fetched ones when they differ in their
 * ids, or always with [forceRefresh]. Series the answer does not name are left as stored. Emits the
 * stored entries of those series before the sync with the fetched ones.
 */
class SeriesSyncFunction(private val forceRefresh: Boolean) :
    Function<RecordingMaster.SeriesRecordings, SingleSource<SeriesRecordingUpdate>> {

    override fun apply(response: RecordingMaster.SeriesRecordings): SingleSource<SeriesRecordingUpdate> {
        val storage = RecordingManager.storage
        val latest: List<SeriesRecording> = response.series_recording ?: emptyList()
        val existing = ArrayList<SeriesRecording>()
        latest.groupBy { it.series_id }.forEach { (seriesId, fetched) ->
            val stored = storage.getSeriesRecordings(seriesId)
            existing.addAll(stored)
            if (forceRefresh || stored.map { it.id }.toSet() != fetched.map { it.id }.toSet()) {
                storage.deleteSeriesRecording(seriesId)
                fetched.forEach { storage.addSeriesRecording(it) }
            }
        }
        return Single.just(SeriesRecordingUpdate(existing, latest))
    }
}
