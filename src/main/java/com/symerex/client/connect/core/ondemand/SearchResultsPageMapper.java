package com.symerex.client.connect.core.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.SearchResponse;

import java.util.ArrayList;
import java.util.List;

import app.playback2.ContentGroup;
import io.reactivex.rxjava3.functions.Function;

/**
 * Makes the page of a search whose hits' details were looked up (mergeSearchResults): the details
 * found, in the order of the hits' ids; hits whose details were not found are left out. The page
 * counts the search's hits and has no more pages after it.
 */
public final class SearchResultsPageMapper implements Function<List<Object>, ContentGroup> {

    private final List<?> ids;
    private final SearchResponse searchResponse;
    private final SearchRequest request;

    public SearchResultsPageMapper(List<?> ids, SearchResponse searchResponse, SearchRequest request) {
        this.ids = ids;
        this.searchResponse = searchResponse;
        this.request = request;
    }

    @Override
    public ContentGroup apply(List<Object> details) {
        List<ContentData> items = new ArrayList<>();
        for (Object id : ids) {
            for (Object detail : details) {
                if (detail instanceof ContentData && id != null && id.equals(((ContentData) detail).id)) {
                    items.add((ContentData) detail);
                    break;
                }
            }
        }
        int hitCount = searchResponse.hits != null ? searchResponse.hits.size() : 0;
        return new ContentGroup(hitCount, items, false);
    }
}
