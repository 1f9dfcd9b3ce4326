package persistence

import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.RecordingUsageSummary
import com.symerex.client.rest.data.ScheduledEpisode
import com.symerex.client.rest.data.SeriesRecording

/**
 * The device's store of the profile's recordings, series recordings, scheduled episodes and
 * recording usage summary. Program ids key recordings and scheduled episodes; series ids key
 * series recordings. Expiry times are those the "Before" removals compare against.
 */
interface RecordingStorage {

    fun getAllSeriesRecordings(): Collection<SeriesRecording>

    fun addSeriesRecording(seriesRecording: SeriesRecording)

    fun updateSeriesRecording(seriesRecording: SeriesRecording)

    fun saveSeriesRecordings(seriesRecordings: Collection<SeriesRecording>)

    fun deleteSeriesRecording(seriesId: String)

    /** Stores one channel's series recording, replacing the stored one of the same id. */
    fun putSeriesRecording(seriesRecording: SeriesRecording)

    /** Removes one channel's series recording; the series' other channels stay. */
    fun removeSeriesRecording(seriesRecording: SeriesRecording)

    fun getSeriesRecordings(seriesId: String?): List<SeriesRecording>

    fun getSeriesRecording(seriesId: String?): SeriesRecording?

    fun getSeriesChannelIds(seriesId: String?): List<String>

    /** The programs of the series that the store keeps. */
    fun filterPrograms(seriesId: String?, programs: ArrayList<*>?): List<*>

    fun findScheduledEpisode(programId: String?): ScheduledEpisode?

    fun getScheduledEpisode(programId: String): ScheduledEpisode?

    fun deleteSeriesRecordings(seriesIds: List<String>)

    fun deleteRecordings(programIds: List<String>)

    fun saveScheduledEpisodes(seriesIds: List<String>, programs: List<ScheduledEpisode>)

    fun getRecordedProgramIds(seriesId: String?): List<String>

    fun getScheduledProgramIds(seriesId: String?): List<String>

    fun getRecordingCount(programId: String?): Int

    fun getUsageSummary(): RecordingUsageSummary

    fun getRecording(programId: String?): Recording?

    /** Every stored recording of the profile. */
    fun getAllRecordings(): List<Recording>

    fun findRecording(programId: String?): Recording?

    /** The recordings of one shared reference (the same asset under its several sources). */
    fun getRecordingsBySharedId(sharedId: String?): List<Recording>

    /** The stored recordings (the episodes recorded or scheduled) of one series. */
    fun getRecordingsBySeriesId(seriesId: String?): List<Recording>

    fun addRecordings(recordings: Collection<Recording>?)

    fun updateRecordings(recordings: Collection<Recording>)

    fun clearRecordings()

    fun deleteRecording(recording: Recording)

    fun saveRecording(recording: Recording)

    fun removeSeriesRecordingsBefore(expiry: Long)

    fun removeRecordingsBefore(expiry: Long)

    fun clearSeriesRecordings()

    fun clearScheduledEpisodes()

    /** Removes the stored scheduled episodes of one series. */
    fun clearScheduledEpisodes(seriesId: String)

    fun clearAll()

    fun saveUsageSummary(recordingUsageSummary: RecordingUsageSummary)
}
