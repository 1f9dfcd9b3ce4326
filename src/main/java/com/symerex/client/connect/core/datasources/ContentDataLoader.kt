/*
 * Serves as a flatMap step. It stores the incoming `ContentData` on the target, builds a
 * recommendation request from it, and returns the target's related-content stream, or an empty
 * Observable when no request can be built. The return type is `Any`, so callers must treat the
 * result as an Observable.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.util.StringUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import app.dispatch.RelatedContentLoader

/**
 * Load recommendation for the related content source loading
 */
class ContentDataLoader(val target: RelatedToRecentsDataSource, val queryHolder: ItemKey) : Function<Any, Any> {
    override fun apply(o: Any): Any {
        val data = o as ContentData
        target.contentData = data
        val query = queryHolder.label
        val params = RelatedContentLoader().buildRecommendationRequest(data, false)
        return if (params == null) Observable.empty<ContentData>() else {
            // The label is added as a query only when it is non-empty and enhanced recommendations
            // are supported. Otherwise the request is sent as built.
            if ((StringUtils.isNotEmpty(query) && ClientUtils.supportsEnhancedRecommendations())) {
                params.addQuery(query, false)
            }
            target.relatedContentSource.load(params)
        }
    }
}
