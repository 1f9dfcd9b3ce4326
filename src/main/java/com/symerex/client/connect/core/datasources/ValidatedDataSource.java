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

    /** True until a load finds recents entries; an empty load leaves it as it is. */
    public boolean empty = true;

    /** When set, the item playing now stays in the recents; otherwise it is left out. */
    public boolean includeCurrentlyPlaying;

    /** When set, on-demand recents are fetched even while on-demand is not available here. */
    public boolean vodEnabled;

    /** The cursor of the recents query loaded last (where its page starts); null for the first page. */
    public String cursor;

    /** The most on-demand recents fetched; -1 fetches them all. */
    public int maxItems = -1;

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
