/*
 * Keeps recordings, series recordings and scheduled episodes in three ObjectBox boxes of one store
 * and answers the recording lookups by program, series, shared or object id. Every keyed read goes
 * through matching or matchingAny, so a null key or an empty id list yields nothing without a
 * query being run. Replacing writes run in one store transaction: they remove the stored entries
 * with the same keys, zero each new object's _objectId, then put it. Recordings and scheduled
 * episodes are stamped with the write time, which removeRecordingsBefore compares against. The
 * usage summary lives only in this instance and is reset by clearAll.
 */
package recordingdb

import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.RecordingUsageSummary
import com.symerex.client.rest.data.Recording_
import com.symerex.client.rest.data.ScheduledEpisode
import com.symerex.client.rest.data.ScheduledEpisode_
import com.symerex.client.rest.data.SeriesRecording
import com.symerex.client.rest.data.SeriesRecording_
import com.symerex.client.util.TimeUtils
import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.Property
import io.objectbox.query.Query
import io.objectbox.query.QueryBuilder
import paging.Cursor2
import persistence.RecordingStorage

/**
 * The recording store kept in ObjectBox: one box each for recordings, series recordings (one
 * entry per series and channel) and scheduled episodes. Program ids key recordings and scheduled
 * episodes, series ids key series recordings. The usage summary is kept in memory only.
 */
class RecordingDatabase(val store: BoxStore) : RecordingStorage {

    val box: Box<Recording> = store.boxFor(Recording::class.java)

    val seriesBox: Box<SeriesRecording> = store.boxFor(SeriesRecording::class.java)

    val episodeBox: Box<ScheduledEpisode> = store.boxFor(ScheduledEpisode::class.java)

    /**
     * Not written to the store: a new instance starts from an empty summary, and only
     * saveUsageSummary or clearAll replaces it.
     */
    private var summary = RecordingUsageSummary()

    /**
     * Pages through a recording query, pageSize results at a time. The query is done once a page
     * comes back shorter than pageSize.
     */
    class RecordingQuery(val query: Query<Recording>, val pageSize: Long) : Cursor2<Recording> {
        // Grows by the size of each page actually returned, so the next find starts just past the
        // last item handed out.
        var offset = 0L
        var done = false

        override fun hasMore(): Boolean = !done

        override fun next(): List<Recording> {
            val page = query.find(offset, pageSize)
            offset += page.size
            // A short page ends the cursor. With 45 matches and pageSize 20, the pages are 20, 20
            // and 5. With exactly 40 matches, a third call returns an empty page. hasMore is true
            // before the first call even for a query with no matches.
            done = page.size < pageSize
            return page
        }
    }

    /** Pages through a series recording query as RecordingQuery does. */
    class SeriesQuery(val query: Query<SeriesRecording>, val pageSize: Int) : Cursor2<SeriesRecording> {
        var offset = 0L
        var done = false

        override fun hasMore(): Boolean = !done

        override fun next(): List<SeriesRecording> {
            val page = query.find(offset, pageSize.toLong())
            offset += page.size
            done = page.size < pageSize
            return page
        }
    }

    /**
     * A null value returns an empty list rather than matching objects whose property is null, so
     * getRecording(null) and getSeriesRecordings(null) find nothing.
     */
    private fun <T> matching(box: Box<T>, property: Property<T>, value: String?): List<T> =
        if (value == null) emptyList()
        else box.query().equal(property, value, QueryBuilder.StringOrder.CASE_SENSITIVE).build().find()

    /**
     * An empty id list returns at once, so no `in` condition is built with no values.
     */
    private fun <T> matchingAny(box: Box<T>, property: Property<T>, values: List<String>): List<T> =
        if (values.isEmpty()) emptyList()
        else box.query().`in`(property, values.toTypedArray(), QueryBuilder.StringOrder.CASE_SENSITIVE).build().find()

    override fun getAllSeriesRecordings(): Collection<SeriesRecording> = seriesBox.all

    override fun getAllRecordings(): List<Recording> = box.all

    override fun addSeriesRecording(seriesRecording: SeriesRecording) {
        // Only puts the entry. Unlike updateSeriesRecording, it removes no stored entry of the
        // same series and channel.
        seriesBox.put(seriesRecording)
    }

    /** Replaces the stored entries of the series and channel with this one. */
    override fun updateSeriesRecording(seriesRecording: SeriesRecording) {
        // Removal and insertion commit together, so a reader never sees the series and channel
        // without an entry.
        store.runInTx {
            // Selects by series id, then keeps only the same channel in memory. Entries of the
            // series on other channels stay.
            seriesBox.remove(matching(seriesBox, SeriesRecording_.series_id, seriesRecording.series_id)
                .filter { it.channel_id == seriesRecording.channel_id })
            // With a zero id the put stores the entry as a new object, not as an update of an
            // object id it may carry.
            seriesRecording._objectId = 0
            seriesBox.put(seriesRecording)
        }
    }

    /** Replaces all stored series recordings with these. */
    override fun saveSeriesRecordings(seriesRecordings: Collection<SeriesRecording>) {
        store.runInTx {
            seriesBox.removeAll()
            seriesBox.put(seriesRecordings)
        }
    }

    override fun deleteSeriesRecording(seriesId: String) {
        seriesBox.remove(matching(seriesBox, SeriesRecording_.series_id, seriesId))
    }

    override fun putSeriesRecording(seriesRecording: SeriesRecording) {
        store.runInTx {
            // Keys on the entry's own id, not its series id, so other entries of the series are
            // untouched.
            seriesBox.remove(matching(seriesBox, SeriesRecording_.id, seriesRecording.id))
            seriesRecording._objectId = 0
            seriesBox.put(seriesRecording)
        }
    }

    override fun removeSeriesRecording(seriesRecording: SeriesRecording) {
        seriesBox.remove(matching(seriesBox, SeriesRecording_.id, seriesRecording.id))
    }

    override fun getSeriesRecordings(seriesId: String?): List<SeriesRecording> =
        matching(seriesBox, SeriesRecording_.series_id, seriesId)

    override fun getSeriesRecording(seriesId: String?): SeriesRecording? =
        getSeriesRecordings(seriesId).firstOrNull()

    override fun getSeriesChannelIds(seriesId: String?): List<String> =
        getSeriesRecordings(seriesId).mapNotNull { it.channel_id }

    /**
     * Keeps the programs whose id the store holds for the series, as a recording or as a
     * scheduled episode.
     */
    override fun filterPrograms(seriesId: String?, programs: ArrayList<*>?): List<*> {
        if (programs == null) {
            return emptyList<Any>()
        }
        // Ids found both recorded and scheduled count once. With recorded [p1], scheduled [p2, p1]
        // and programs [p1, p3, a non-ProgramData item], the result is [p1].
        val kept = (getRecordedProgramIds(seriesId) + getScheduledProgramIds(seriesId)).toHashSet()
        return programs.filter { it is ProgramData && it.id in kept }
    }

    override fun findScheduledEpisode(programId: String?): ScheduledEpisode? =
        matching(episodeBox, ScheduledEpisode_.program_id, programId).firstOrNull()

    override fun getScheduledEpisode(programId: String): ScheduledEpisode? = findScheduledEpisode(programId)

    override fun deleteSeriesRecordings(seriesIds: List<String>) {
        seriesBox.remove(matchingAny(seriesBox, SeriesRecording_.series_id, seriesIds))
    }

    override fun deleteRecordings(programIds: List<String>) {
        box.remove(matchingAny(box, Recording_.program_id, programIds))
    }

    /** Replaces the stored scheduled episodes of these series with programs. */
    override fun saveScheduledEpisodes(seriesIds: List<String>, programs: List<ScheduledEpisode>) {
        // One timestamp for the whole batch, so all episodes saved together expire together.
        val now = TimeUtils.now()
        store.runInTx {
            // Removes by the given series ids, not by the series of the new programs. A listed
            // series with no programs in this call is left with none stored.
            episodeBox.remove(matchingAny(episodeBox, ScheduledEpisode_.series_id, seriesIds))
            programs.forEach { it._objectId = 0; it._last_update_time = now }
            episodeBox.put(programs)
        }
    }

    override fun getRecordedProgramIds(seriesId: String?): List<String> =
        matching(box, Recording_.series_id, seriesId).mapNotNull { it.program_id }

    override fun getScheduledProgramIds(seriesId: String?): List<String> =
        matching(episodeBox, ScheduledEpisode_.series_id, seriesId).mapNotNull { it.program_id }

    /** The number of stored recordings of the category ("tv", "movies"). */
    override fun getRecordingCount(programId: String?): Int =
        if (programId == null) 0
        else box.query().equal(Recording_._category, programId, QueryBuilder.StringOrder.CASE_SENSITIVE)
            .build().count().toInt()

    override fun getUsageSummary(): RecordingUsageSummary = summary

    override fun getRecording(programId: String?): Recording? =
        matching(box, Recording_.program_id, programId).firstOrNull()

    override fun findRecording(programId: String?): Recording? = getRecording(programId)

    override fun getRecordingsBySharedId(sharedId: String?): List<Recording> =
        matching(box, Recording_.shared_ref_id, sharedId)

    override fun getRecordingsBySeriesId(seriesId: String?): List<Recording> =
        matching(box, Recording_.series_id, seriesId)

    /**
     * Stores the recordings, replacing the stored ones of the same program ids, and stamps them
     * with the time of this update (what removeRecordingsBefore compares against).
     */
    override fun addRecordings(recordings: Collection<Recording>?) {
        if (recordings == null) {
            return
        }
        val now = TimeUtils.now()
        store.runInTx {
            // Recordings without a program id remove nothing here and are only added, so repeated
            // saves of them add new entries.
            box.remove(matchingAny(box, Recording_.program_id, recordings.mapNotNull { it.program_id }))
            // The shared stamp is what removeRecordingsBefore later compares; a recording saved
            // again gets a newer stamp and outlives an older expiry.
            recordings.forEach { it._objectId = 0; it._last_update_time = now }
            box.put(recordings)
        }
    }

    override fun updateRecordings(recordings: Collection<Recording>) {
        // The same replace-by-program-id as addRecordings, stamp included.
        addRecordings(recordings)
    }

    override fun clearRecordings() {
        box.removeAll()
    }

    override fun deleteRecording(recording: Recording) {
        box.remove(matching(box, Recording_.program_id, recording.program_id))
    }

    override fun saveRecording(recording: Recording) {
        addRecordings(listOf(recording))
    }

    /** Removes the series recordings created before expiry. */
    override fun removeSeriesRecordingsBefore(expiry: Long) {
        // Strictly earlier: an entry created exactly at expiry is kept.
        seriesBox.query().less(SeriesRecording_.creation_time, expiry).build().remove()
    }

    /** Removes the recordings last stored before expiry. */
    override fun removeRecordingsBefore(expiry: Long) {
        // Drops recordings whose last save came before expiry, that is, those not stored again
        // since then.
        box.query().less(Recording_._last_update_time, expiry).build().remove()
    }

    override fun clearSeriesRecordings() {
        seriesBox.removeAll()
    }

    override fun clearScheduledEpisodes() {
        episodeBox.removeAll()
    }

    override fun clearScheduledEpisodes(seriesId: String) {
        episodeBox.remove(matching(episodeBox, ScheduledEpisode_.series_id, seriesId))
    }

    override fun clearAll() {
        // All three boxes are emptied in one transaction. The in-memory summary is reset
        // afterwards, outside it.
        store.runInTx {
            box.removeAll()
            seriesBox.removeAll()
            episodeBox.removeAll()
        }
        summary = RecordingUsageSummary()
    }

    override fun saveUsageSummary(recordingUsageSummary: RecordingUsageSummary) {
        summary = recordingUsageSummary
    }
}
