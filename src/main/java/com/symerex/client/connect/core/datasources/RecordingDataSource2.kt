/*
 * Supplies recording queries over the recording database and pages series recordings, newest
 * first. Only the first occurrence of each series_id is kept. loadContent creates its cursor once
 * and reuses it, so each subscription to a new load reads the next page.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.Recording_
import com.symerex.client.rest.data.SeriesRecording
import com.symerex.client.rest.data.SeriesRecording_
import com.symerex.client.util.TimeUtils
import io.objectbox.Property
import io.objectbox.query.Query
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import paging.BufferedCursor
import paging.FilteringCursor
import recordingdb.RecordingDatabase
import java.util.HashSet

class RecordingDataSource2(type: ContentDataSource.Type) : BaseRecordingDataSource(type) {

    override fun createSeriesFilter(): RecordingDatabase.RecordingQuery {
        // Series queries use twice the page size as their limit, while movie queries use the page
        // size.
        return RecordingManager.upcomingRecordingByCategoryQuery((pageSize * 2).toLong(), "tv")
    }

    override fun createMoviesFilter(): RecordingDatabase.RecordingQuery {
        return RecordingManager.upcomingRecordingByCategoryQuery(pageSize.toLong(), "movies")
    }

    override fun createRecordingFilter(): RecordingDatabase.RecordingQuery {
        val limit = pageSize.toLong()
        val database = RecordingManager.getRecordingDatabase()
        val builder: QueryBuilder<Recording> = database.box.query()
        val startTime: Property<Recording> = Recording_.start_time
        // Only recordings starting after the current time match, sorted by start_time with flag 0
        // (ascending) and capped at pageSize.
        builder.greater(startTime, TimeUtils.currentTime())
        builder.order(startTime, 0)
        val query: Query<Recording> = builder.build()
        return RecordingDatabase.RecordingQuery(query, limit)
    }

    override fun loadContent(): Observable<ContentData> {
        if (seriesCursor == null) {
            seriesCursor = BufferedCursor(UniqueSeriesFilter(pageSize), pageSize)
        }

        // next() is deferred until subscription, and a null cursor yields an empty list rather
        // than an error.
        val content = Observable.fromCallable { seriesCursor?.next() ?: emptyList<SeriesRecording>() }
            .flatMap(ContentLoadFunction(this, 0) as Function<List<SeriesRecording>, Observable<ContentData>>)
        return content
    }

    /**
     * The query sorts by creation_time with flag 1 (descending) and reads pageSize*2 rows before
     * filtering.
     */
    inner class UniqueSeriesFilter(pageSize: Int) :
        FilteringCursor<SeriesRecording>(
            pageSize,
            RecordingDatabase.SeriesQuery(
                RecordingManager.getRecordingDatabase().seriesBox.query()
                    .apply { order(SeriesRecording_.creation_time, 1) }
                    .build(),
                pageSize * 2
            )
        ) {
        @JvmField
        val seen: HashSet<String> = HashSet()

        override fun matches(item: SeriesRecording): Boolean {
            // HashSet.add returns true only for an unseen id, so for ids A, B, A the second A is
            // dropped. seen lives as long as the cursor, so a series repeated on a later page is
            // dropped as well.
            return seen.add(item.series_id)
        }
    }
}
