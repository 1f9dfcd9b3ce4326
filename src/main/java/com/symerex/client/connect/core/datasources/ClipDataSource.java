/*
 * Builds the VOD search request behind the clip rows, and inherits loading from SearchDataSource.
 * The request keeps clip and feature formats in the tv, news and sports categories, and sorts by
 * newest availability first, then by name A to Z.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.ondemand.SearchRequest;

public final class ClipDataSource extends SearchDataSource {

    public ClipDataSource(Type type) {
        super(type);
    }

    @Override
    public SearchRequest createRequest() {
        SearchRequest params = new SearchRequest();
        params.putList("ref_types", SearchRequest.RefType.VOD.value());
        params.put("em_format_ssi", "clip,feature", false);
        params.put("category", "tv,news,sports", false);
        params.setSort("start_of_availability,name", "desc,asc");
        return params;
    }
}
