package handlers

import com.symerex.client.connect.core.ondemand.OnDemandSearchService
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.rest.data.RecommendationsResponse
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * A flatMap step over a related-content answer of [service] to [request]; [kind] selects what
 * apply() does.
 */
class RelatedResponseHandler(
    val kind: Int,
    val service: OnDemandSearchService,
    val request: SearchRequest
) : Function<Any, ObservableSource<Any>> {

    override fun apply(response: Any): ObservableSource<Any> {
        when (kind) {
            // RelatedContentDataSource's search path: the page of related items is handed on as
            // it came, for the source to page through (next_index) and expand.
            2 -> return Observable.just(response as RecommendationsResponse)
        }
        throw IllegalStateException("RelatedResponseHandler kind $kind")
    }
}
