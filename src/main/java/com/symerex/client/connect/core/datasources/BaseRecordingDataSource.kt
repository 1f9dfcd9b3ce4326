/*
 * Loads recording tiles from paged cursors: subclasses supply the filters and `loadContent`, and
 * `loadData` runs `loadContent` lazily and stamps each emitted `ContentData` with `recommenderId`.
 * `fetchRecordings` takes one page from `recordingCursor`, updates `hasMore`, then fetches program
 * data and emits the items newest first. The two cursors are shared state that `reset` clears, so
 * a load after a reset has nothing to page until new cursors are set. The inner filtering cursors
 * narrow a source cursor to first-seen unrecorded series, or to movies and series episodes.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.SeriesRecording
import com.symerex.client.util.StringUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Supplier
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMapIterableObservable
import paging.BufferedCursor
import paging.Cursor2
import paging.FilteringCursor
import recordingdb.RecordingDatabase

/**
 * Base data source for recordings.
 *
 * @param type data source type
 */
abstract class BaseRecordingDataSource(type: ContentDataSource.Type) :
    ContentDataSource<RecordingRequestData>(type, RecordingRequestData::class.java) {
    /**
     * Stays null until a subclass sets it. While it is null, `fetchRecordings` pages an empty list
     * and reports `hasMore` as false.
     */
    @JvmField
    var recordingCursor: Cursor2<Recording>? = null
    /**
     * Paged by `ContentLoadFunction` case 0, which reads `hasMore` from it and treats null as
     * false.
     */
    var seriesCursor: BufferedCursor<SeriesRecording>? = null

    init {
        minTiles = 30
    }

    final override fun reset() {
        super.reset()
        // Dropping both cursors after the base reset means a stale cursor can never continue a new
        // load's paging.
        recordingCursor = null
        seriesCursor = null
    }

    final override fun isRefreshable(): Boolean {
        return true
    }

    abstract fun createRecordingFilter(): RecordingDatabase.RecordingQuery?

    abstract fun createSeriesFilter(): RecordingDatabase.RecordingQuery?

    abstract fun createMoviesFilter(): RecordingDatabase.RecordingQuery?

    abstract fun loadContent(): Observable<ContentData>

    override fun loadData(config: RecordingRequestData): Observable<ContentData> {
        // `defer` calls `loadContent` at subscription time, not when `loadData` is called, so each
        // subscription gets a fresh request. `config` itself is not read here.
        return Observable.defer(Supplier { loadContent() }).map(Function { data ->
            data.recommenderId = recommenderId
            data
        })
    }

    /**
     * The cursor of the series-to-episodes list: the recorded episodes (category "tv", those with a
     * series), newest first, a page at a time.
     */
    fun createEpisodeCursor(): Cursor2<Recording> = BufferedCursor(
        MovieOrSeriesRecordingCursor(pageSize, RecordingManager.recordingByCategoryQuery(pageSize.toLong(), "tv")),
        pageSize
    )

    fun fetchRecordings(): Observable<ContentData> {
        // `hasMore` is read after `next()`, so it reflects whether the cursor has pages beyond the
        // one just taken.
        return Observable.fromCallable { recordingCursor?.next() ?: emptyList<Recording>() }.flatMap { recordings ->
            hasMore = recordingCursor != null && recordingCursor!!.hasMore()
            updateRecordingsWithProgramData(recordings)
        }
    }

    /**
     * Keeps the first recording of each series whose series has no series recording.
     */
    inner class SeenSeriesRecordingCursor(maxSize: Int, source: Cursor2<Recording>) : FilteringCursor<Recording>(maxSize, source) {
        val seenSeriesIds: HashSet<String>

        override fun matches(item: Recording): Boolean {
            // `add` runs first, so a series id is marked seen even when its series is recorded.
            // For series ids A, A, B with B recorded, only the first A passes.
            return seenSeriesIds.add(item.series_id) && !RecordingManager.isSeriesRecorded(item.series_id, null)
        }

        init {
            // The set lives as long as the cursor, so duplicates are rejected across every page it
            // returns, not just within one page.
            seenSeriesIds = HashSet()
        }
    }

    inner class MovieOrSeriesRecordingCursor(maxSize: Int, source: Cursor2<Recording>) : FilteringCursor<Recording>(maxSize, source) {
        override fun matches(item: Recording): Boolean {
            // The constant is the receiver, so a null `_category` simply fails the movie test and
            // the series check decides.
            return "movies".equals(item._category) || StringUtils.isNotEmpty(item.series_id)
        }
    }

    companion object {
        @JvmStatic
        fun updateRecordingsWithProgramData(recordings: List<Recording>): SingleFlatMapIterableObservable<List<ContentData>, ContentData> {
            // Sorts descending by `startTime` because `second` is compared to `first`. Start times
            // 100 and 200 come out as 200, then 100.
            val sortedRecordings = RecordingManager.fetchProgramsForRecordings(recordings)
                .toSortedList { first, second -> second.startTime.compareTo(first.startTime) }
            // `LIST_MAPPER` passes the sorted list through as an `Iterable`, so the one list
            // becomes one emission per `ContentData`.
            @Suppress("UNCHECKED_CAST")
            return SingleFlatMapIterableObservable(
                sortedRecordings,
                IterableMapper.LIST_MAPPER as Function<List<ContentData>, Iterable<ContentData>>
            )
        }
    }
}
