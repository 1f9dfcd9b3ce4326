package com.symerex.client.connect.core.datasources;

import io.reactivex.rxjava3.core.Observable;

/**
 * A pageable source of {@link ContentData} for a row or a screen, of a {@link Type}, loaded with
 * requests of type T. {@link #getContentData} loads the next page: it goes through
 * {@link #fetchContentData}, {@link #loadData}, {@link #load} and {@link #search} in turn, and a
 * subclass overrides the step it implements (by default a step passes the request on; the last one
 * gives no items). The paging state (offset, page size, whether more is left) stays here.
 */
public abstract class ContentDataSource<T> {

    /**
     * The kinds of sources. The order is fixed: ContentDataSourceFactory.createSource switches on
     * the ordinal (NETWORK 0 ... FILTERED_RECORDING 36).
     */
    public enum Type {
        NETWORK,
        CHANNEL,
        SERIES,
        CLIP,
        MUSIC,
        MOVIE,
        VOD,
        POPULARITY_RECOMMENDATION,
        PROFILE_RECOMMENDATION,
        POPULARITY_RECOMMENDATION_WITH_FALLBACK,
        PROFILE_RECOMMENDATION_WITH_FALLBACK,
        RECENTLY_WATCHED,
        RELATED_TO_RECENTS,
        RECENTLY_RECORDED,
        SCHEDULED_RECORDINGS,
        SPORTS_ON_NOW,
        NEWS_ON_NOW,
        MOVIES_ON_NOW,
        AGGREGATOR_LIST,
        SEARCH_RESULT,
        CHANNEL_SEARCH_RESULT,
        MARKETING,
        RELATED_CONTENT,
        FULL_SEARCH_QUERY,
        LIVE,
        OFFER,
        CATCHUP,
        PROGRAM,
        EPISODE,
        SHARED_REF_DETAILS,
        EPISODE_TAB,
        CURATED_AGGREGATOR_LIST,
        CAROUSEL,
        SEARCH_NETWORK,
        SEARCH_SHARED,
        SEARCH_SHARED_CHANNEL_WITH_FACET,
        FILTERED_RECORDING
    }

    public static final int DEFAULT_PAGE_SIZE = 20;

    public final Type type;
    /** The class of the requests, or null when the source builds its own. */
    public final Class<?> requestClass;

    public int pageSize = DEFAULT_PAGE_SIZE;
    /** Index of the first item of the next page. */
    public int offset;
    /** Largest number of items to load in all, or 0 for no limit. */
    public int limit;
    /** Items loaded so far. */
    public int itemCount;
    public boolean hasMore = true;
    public boolean loading;
    public boolean requestPending;
    public boolean refreshing;
    public boolean enabled = true;
    /** The fewest items a row of this source should show; 0 for no minimum. */
    public int minTiles;
    /** The recommender whose row this source fills; loaded items are stamped with it. */
    public String recommenderId;

    /** The source's option flags, as the row that makes the source sets them. */
    public int flags;

    public ContentDataSource(Type type, Class<?> requestClass) {
        this.type = type;
        this.requestClass = requestClass;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /** Same as {@link #pageSize}, under the name the search sources use for it. */
    public int getLength() {
        return pageSize;
    }

    public void setLength(int length) {
        pageSize = length;
    }

    /** Items asked for by one page. */
    public int pageLength() {
        return pageSize;
    }

    /** Loads the next page for the request; {@link #loading} is true until it ends. */
    public Observable<ContentData> getContentData(T request) {
        loading = true;
        return fetchContentData(request)
                .doOnNext(item -> itemCount++)
                .doFinally(() -> loading = false);
    }

    /**
     * Loads the next page for a request that the caller holds without the source's request type
     * (a source made by {@link ContentDataSourceFactory}); the request must be of that type.
     */
    @SuppressWarnings("unchecked")
    public Observable<ContentData> fetch(Object request) {
        return getContentData((T) request);
    }

    @SuppressWarnings("unchecked")
    public Observable<ContentData> fetchContentData(T request) {
        return (Observable<ContentData>) loadData(request);
    }

    public Observable loadData(T request) {
        return load(request);
    }

    public Observable load(T request) {
        return search(request);
    }

    public Observable search(Object request) {
        return Observable.empty();
    }

    /** A new request for this source, made by sources that make their own; null otherwise. */
    public Object createRequest() {
        return null;
    }

    /** The key that tells loads of this source apart, for caching. */
    public Object getRequestKey() {
        return type;
    }

    /** Starts over from the first page. */
    public void reset() {
        offset = 0;
        itemCount = 0;
        hasMore = true;
    }

    public boolean hasMore() {
        return hasMore;
    }

    /** True when more is left to load and the limit (if any) is not reached. */
    public boolean canLoadMore() {
        return enabled && hasMore() && (limit <= 0 || itemCount < limit);
    }

    public boolean isExhausted() {
        return !hasMore();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isAutoRefresh() {
        return true;
    }

    public boolean isRefreshable() {
        return true;
    }

    public boolean supportsPaging() {
        return true;
    }

    public boolean isCacheable() {
        return true;
    }

    public boolean shouldLoadRelated() {
        return false;
    }

    /** True for a source whose section loads only for a logged-in user (SwitchSupplier kind 1). */
    public boolean requiresLogin() {
        return false;
    }

    /**
     * The item a list of this source shows for a loaded one: content as it is, a recommendation
     * whose content could not be loaded as an item of its id, root id and type, and a detailed
     * search hit as the content of its program.
     */
    public ContentData mapToShowItem(Object item) {
        if (item instanceof com.symerex.client.rest.data.RecommendationsResponse.Recommendation) {
            com.symerex.client.rest.data.RecommendationsResponse.Recommendation recommendation =
                    (com.symerex.client.rest.data.RecommendationsResponse.Recommendation) item;
            ContentData content = new ContentData();
            content.id = recommendation.id;
            content.refId = recommendation.id;
            content.metadataRootId = recommendation.metadata_root_id;
            content.refType = recommendation.refType;
            return content;
        }
        if (item instanceof com.symerex.client.rest.data.SearchHitDetails.Result) {
            return ContentDataMapper.fromProgram(((com.symerex.client.rest.data.SearchHitDetails.Result) item).program);
        }
        return (ContentData) item;
    }
}
