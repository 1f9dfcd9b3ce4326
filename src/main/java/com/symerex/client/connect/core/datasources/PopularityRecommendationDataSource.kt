/*
 * Fetches popularity-based recommendations through the shared paging and filtering flow of its
 * base class; subclasses reuse it with their own content type.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import com.symerex.client.rest.data.RecommendationsResponse
import app.connect.factories.AppDependencies
import modules.FeatureModules
import io.reactivex.rxjava3.core.Observable
open class PopularityRecommendationDataSource : BaseRelatedDataSource {
    constructor() : super(ContentDataSource.Type.POPULARITY_RECOMMENDATION)

    constructor(type: ContentDataSource.Type) : super(type)

    override fun requestRecommendations(requestObject: RelatedContentParams): Observable<RecommendationsResponse> {
        val valueMap = requestObject.values
        // The recommendations feature module is loaded before the REST call is made.
        FeatureModules.recommendations.ensureLoaded()
        val response = AppManager.appDependencies.restApi.getPopularityRecommendations(valueMap)
        return response
    }

    /**
     * Goes through fetchRecommendations so every request gets the user, paging and lineup
     * parameters before requestRecommendations runs.
     */
    override fun loadData(requestObject: RelatedContentParams): Observable<ContentData> {
        return fetchRecommendations(requestObject)
    }

    override fun isRefreshable(): Boolean {
        return false
    }
}
