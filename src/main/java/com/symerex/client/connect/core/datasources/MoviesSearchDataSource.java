/*
 * Adds a fixed movies category to the search request built by SearchRequestDataSource and keeps
 * every other parameter that the parent sets.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.ondemand.SearchRequest;

/**
 * DataSource that loads content in the "movies" category.
 */
public final class MoviesSearchDataSource extends SearchRequestDataSource
{
    public MoviesSearchDataSource(ContentDataSource.Type contentType)
    {
        super(contentType);
    }

    @Override
    public final SearchRequest createRequest()
    {
        SearchRequest params = super.createRequest();

        params.put("category", "movies", false);

        return params;
    }
}
