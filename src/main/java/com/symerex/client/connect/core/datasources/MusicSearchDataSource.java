/*
 * Builds its own search request for on-demand music instead of starting from a parent request;
 * SearchDataSource then adds paging (when a limit is set), regions and preferences at load time.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.ondemand.SearchRequest;

public final class MusicSearchDataSource extends SearchDataSource
{
    public MusicSearchDataSource(Type contentType)
    {
        super(contentType);
    }

    @Override
    public final Object createRequest()
    {
        SearchRequest request = new SearchRequest();

        request.addParam("ref_types", SearchRequest.RefType.VOD.value(), false);
        request.put("category", "music", false);
        // Fields and directions pair by position: popularity descending, then availability start
        // descending, then name ascending.
        request.setSort(
            "ott_popularity,start_of_availability,name",
            "desc,desc,asc"
        );

        return request;
    }
}
