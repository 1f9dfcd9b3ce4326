package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Flowable;

/**
 * The answer to a detailed search: one page of hits, the total number of hits over all pages,
 * and the facets (navigators) of the results.
 */
public class SearchDetailsResponse {

    public List<SearchHitDetails> hits;
    public int total;
    public List<Navigator> navigators;

    /** The results of the page's hits, in order; hits without a result are left out. */
    public Flowable<SearchHitDetails.Result> content() {
        List<SearchHitDetails.Result> results = new ArrayList<>();
        if (hits != null) {
            for (SearchHitDetails hit : hits) {
                if (hit != null && hit.result != null) {
                    results.add(hit.result);
                }
            }
        }
        return Flowable.fromIterable(results);
    }
}
