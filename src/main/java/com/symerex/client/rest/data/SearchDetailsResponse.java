package com.symerex.client.rest.data;

import java.util.List;

/**
 * The answer to a detailed search: one page of hits, the total number of hits over all pages,
 * and the facets (navigators) of the results.
 */
public class SearchDetailsResponse {

    public List<SearchHitDetails> hits;
    public int total;
    public List<Navigator> navigators;
}
