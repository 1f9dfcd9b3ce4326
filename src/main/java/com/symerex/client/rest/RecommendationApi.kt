package com.symerex.client.rest

import com.symerex.client.rest.data.RecommendationsResponse
import io.reactivex.rxjava3.core.Observable

/**
 * The recommendation service's call for a profile's recommendations with filters. As with
 * [GuideAPI], the code holds no REST client definition for it: the request's path is not known
 * here, and the implementation is supplied where the service is connected.
 */
interface RecommendationApi {

    /**
     * One page of recommendations for the item [contentId] (null: for the profile as a whole),
     * asked with the signed-in [accessToken]; [filters] are the request's parameters, sent as the
     * body (a null value sends the key empty).
     */
    fun getRecommendationsWithFilters(contentId: String?, accessToken: String?,
                                      filters: Map<String, String?>): Observable<RecommendationsResponse>
}
