/*
 * Searches provider networks in two phases. While pendingItems is empty, it runs a navigator
 * search with the provider-networks facet and maps the result through ProviderNetworksMapper,
 * which receives this source. After that, each call while hasMore is true fetches up to 30 of
 * pendingItems starting at offset and maps them with SearchResultMapper mode 0, which recomputes
 * hasMore. Otherwise it emits nothing.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.onDemandSearchService
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.util.MapUtils
import com.symerex.client.connect.core.util.PreferenceUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.internal.operators.mixed.SingleFlatMapObservable

class NetworkSearchDataSource : ContentDataSource<Any?>(ContentDataSource.Type.SEARCH_NETWORK, SearchRequest::class.java){
    @JvmField
    val pendingItems = ArrayList<Any>()

    /**
     * The facets filter is what makes the first-phase search return provider-network navigators.
     */
    override fun createRequest(): Any {
        return SearchRequest().apply {
            this.addFilter("facets", SearchRequest.Facet.PROVIDER_NETWORKS.facetName)
        }
    }

    override fun search(request: Any?): Observable<*> {
        val searchRequest = request as SearchRequest?

        searchRequest?.let { MapUtils.prepare(it.params) }

        return when {
            pendingItems.isEmpty() -> {
                val searchManager = AppManager.onDemandSearchService
                // A null request reaches this !! and throws NullPointerException on the first
                // phase. The saved regions are set after MapUtils.prepare has run.
                searchRequest!!.setRegions(PreferenceUtils.getRegions())
                searchManager.searchNavigators(searchRequest).flatMap(ProviderNetworksMapper(this))
            }
            hasMore -> {
                // Loads the next page of at most 30 networks
                val itemList = pendingItems.subList(offset, Math.min((offset + 30).toDouble(), pendingItems.size.toDouble()).toInt())
                val networks = AppManager.onDemandSearchService.networks(itemList)
                // Mode 0 sets hasMore = pendingItems.size > offset + 30. With 75 items that is
                // true at offset 30 (75 > 60) and false at offset 60, so a later call falls
                // through to empty.
                SingleFlatMapObservable(networks, SearchResultMapper(this, 0) as Function<Any?, Observable<Any?>>)
            }
            else -> Observable.empty<Any>()
        }
    }

    override fun supportsPaging(): Boolean {
       return false
    }
}
