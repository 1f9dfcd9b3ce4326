/*
 * Adds a fixed genre and a two-value category to the request built by SearchRequestDataSource and
 * keeps the parent's other parameters.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.ondemand.SearchRequest;

/**
 * DataSource that loads news tv ("category": "tv,news") with the "news" genre.
 */
public final class NewsSearchDataSource extends SearchRequestDataSource
{
    public NewsSearchDataSource(ContentDataSource.Type contentType)
    {
        super(contentType);
    }

    @Override
    public final SearchRequest createRequest()
    {
        SearchRequest params = super.createRequest();

        params.put("genre_list", "news", false);
        // Both categories go in one comma-separated value.
        params.put("category", "tv,news", false);

        return params;
    }
}
