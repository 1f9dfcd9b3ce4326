package com.symerex.client.connect.core.datasources;

import io.reactivex.rxjava3.core.Single;
import common.ContentFilter;
import app.dispatch.CallbackDispatcher;
import app.personalization.RecentsQuery;
import app.playback2.PlaybackSessionModelFactory;
import tasks.DeferredSource;
import io.reactivex.rxjava3.core.Observable;

/**
 * DataSource that resolves the entries of a {@link RecentsQuery} into content.
 */
public final class ValidatedDataSource extends ContentDataSource
{
    /**
     * When set, entries are kept even where the out-of-home availability check would drop them.
     */
    public boolean skipAvailabilityCheck;

    public boolean refreshOnLoad;

    public ValidatedDataSource(Type type, Class pagedClass)
    {
        super(type, pagedClass);
    }

    /**
     * Builds a new chain on every call. The query goes both to the deferred source and to the
     * flatMap step, and the two filters run in order on each expanded result.
     */
    @Override
    public final Observable<ContentData> loadData(Object request)
    {
        // The request must be a RecentsQuery.
        RecentsQuery query = (RecentsQuery) request;

        DeferredSource source = new DeferredSource(
            3,
            this,
            query
        );

        return Single.defer(source)
            .toObservable()
            .flatMap(
                new PlaybackSessionModelFactory(1, this, query)
            )
            .filter(
                new ContentFilter(27)
            )
            .filter(
                new CallbackDispatcher(25)
            );
    }

    @Override
    public final boolean isRefreshable()
    {
        return true;
    }
}
