/*
 * Supplies recordings through cursors over the recording database. Three filter builders return
 * capped queries for pending recordings and for movies. loadContent pages through tv recordings
 * and keeps one recording per series. Its cursor is built on the first call and then reused, so
 * later calls read from the same cursor and the same set of seen series.
 */
package com.symerex.client.connect.core.datasources;

import app.dispatch.SwitchMapper;
import app.tasks3.ContentCallable;
import io.reactivex.rxjava3.core.Observable;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.rest.data.Recording;
import paging.BufferedCursor;
import paging.Cursor2;
import paging.FilteringCursor;
import recordingdb.RecordingDatabase;

import java.util.HashSet;

public final class RecordingsDataSource extends BaseRecordingDataSource
{
    public RecordingsDataSource(ContentDataSource.Type type)
    {
        super(type);
    }

    @Override
    public final RecordingDatabase.RecordingQuery createSeriesFilter()
    {
        long maxResults = limit;

        return RecordingManager.INSTANCE.pendingRecordingQuery(maxResults);
    }

    @Override
    public final RecordingDatabase.RecordingQuery createMoviesFilter()
    {
        // Movies get twice the inherited limit as their cap, for example 40 for a limit of 20.
        long maxResults = limit * 2;

        return RecordingManager.INSTANCE.recordingByCategoryQuery(maxResults, "movies");
    }

    @Override
    public final RecordingDatabase.RecordingQuery createRecordingFilter()
    {
        long maxResults = limit;

        // Same movies query as createMoviesFilter, but capped at the limit itself.
        return RecordingManager.INSTANCE.recordingByCategoryQuery(maxResults, "movies");
    }

    /**
     * Keeps only the first recording of each series.
     */
    public final class SeriesDedupeFilter extends FilteringCursor
    {
        public SeriesDedupeFilter(int pageSize, Cursor2 cursor)
        {
            super(pageSize, cursor);
        }

        /**
         * Not set by the constructor; it must be assigned before matches runs, as loadContent
         * does.
         */
        public HashSet<String> seenSeriesIds;

        @Override
        public final boolean matches(Object item)
        {
            Recording element = (Recording) item;
            // A recording with a null series_id passes once, since the set can hold one null.
            return seenSeriesIds.add(element.series_id);
        }
    }

    @Override
    public final Observable<ContentData> loadContent()
    {
        if (recordingCursor == null)
        {
            int maxResults = limit;

            // The query is capped at twice the limit, while the deduper and the buffer page at the
            // limit.
            RecordingDatabase.RecordingQuery recordingFilter = RecordingManager.INSTANCE.recordingByCategoryQuery(maxResults * 2, "tv");

            SeriesDedupeFilter deduper = new SeriesDedupeFilter(maxResults, recordingFilter);
            deduper.seenSeriesIds = new HashSet<>();

            recordingCursor = new BufferedCursor<>(deduper, limit);
        }

        return Observable
            .fromCallable(
                new ContentCallable(this, 3)
            )
            .flatMap(
                new SwitchMapper(this, 8)
            );
    }
}
