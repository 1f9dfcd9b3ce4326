package com.symerex.client.rest.data;

import java.util.List;

/**
 * The answer to a search: the hits found, by reference, and the facets (navigators) of the
 * results.
 */
public class SearchResponse {

    public List<SearchHit> hits;
    public List<Navigator> navigators;
}
