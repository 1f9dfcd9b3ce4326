/*
 * Adds a sports genre and the tv and sports categories to the request that SearchRequestDataSource
 * builds, so loading stays with the parent class.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.ondemand.SearchRequest;

/**
 * Search request for sports content that is on now.
 */
public final class SportsOnNowDataSource extends SearchRequestDataSource {

    public SportsOnNowDataSource(Type type) {
        super(type);
    }

    @Override
    public SearchRequest createRequest() {
        SearchRequest params = super.createRequest();
        params.put("genre_list", "sports", false);
        params.put("category", "tv,sports", false);
        return params;
    }
}
