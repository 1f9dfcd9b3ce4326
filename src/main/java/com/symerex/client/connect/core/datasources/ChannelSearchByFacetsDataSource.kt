/*
 * Turns a facet search into a stream of channel items. The request's params are prepared and sent
 * to the guide API's shared-grouping V2 search. Each response is expanded into navigators through
 * IterableMapper.NAVIGATOR_MAPPER, then into navigator entries, and each entry is resolved against
 * the EPG into a ContentData or dropped. Paging and caching are both switched off for this source.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.onDemandSearchService
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.util.MapUtils
import com.symerex.client.connect.core.util.RequestParams
import com.symerex.client.rest.MobiRestConnector
import io.reactivex.rxjava3.core.Observable

open class ChannelSearchByFacetsDataSource(type: ContentDataSource.Type, requestClass: Class<*>) : ContentDataSource<Any?>(type, requestClass) {

    override fun supportsPaging(): Boolean {
        return false
    }

    override fun isCacheable(): Boolean {
        return false
    }

    /**
     * A null request is accepted: the safe calls skip preparation and send null params. Any other
     * type that is not a SearchRequest makes this cast throw ClassCastException.
     */
    override fun search(request: Any?): Observable<*> {
        val searchRequest: RequestParams? = request as SearchRequest?

        searchRequest?.let { MapUtils.prepare(it.params) }

        // NavigatorEntryChannelMapper returns only just or empty observables, which complete at
        // once, so flatMap keeps the channels in the order the entries arrive.
        return AppManager.onDemandSearchService.primaryGuideApi.searchDetailsWithSharedGroupingV2(MobiRestConnector.CACHE_TIME_DEFAULT,
                searchRequest?.params)
                .concatMapIterable(IterableMapper.NAVIGATOR_MAPPER)
                .concatMapIterable(NavigatorEntriesMapper)
                .flatMap(NavigatorEntryChannelMapper)
    }
}
