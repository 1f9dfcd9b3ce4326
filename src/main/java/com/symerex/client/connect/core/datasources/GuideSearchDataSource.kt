/*
 * Runs a guide search for the page at this source's current offset and length. It uses the V2
 * shared-grouping endpoint when ClientUtils reports V5.2 API support and the older shared-grouping
 * endpoint otherwise. Results are tagged with the offset by OffsetMapper and then handed to
 * DataSourceMapper together with this source.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.onDemandSearchService
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.core.util.MapUtils
import com.symerex.client.connect.core.util.RequestParams
import com.symerex.client.rest.MobiRestConnector
import io.reactivex.rxjava3.core.Observable
import lineup.DataSourceMapper
import paging.OffsetMapper

class GuideSearchDataSource(type: ContentDataSource.Type, requestClass: Class<*>): ContentDataSource<Any?>(type, requestClass) {
    override fun supportsPaging(): Boolean {
        return false
    }

    override fun search(request: Any?): Observable<*> {
        val params: RequestParams? = request as SearchParams?
        params?.let { MapUtils.prepare(it.params) }

        // Length and offset are written after MapUtils.prepare has run on the params. With a null
        // request, both writes are skipped and null params reach the API.
        params?.set("length",(length).toString())
        if (params != null) {
            RequestParams.putInt(params, "offset", offset)
        }
        val searchManager = AppManager.onDemandSearchService
        val paramMap = params?.params
        // The offset is read here when the request is built, so OffsetMapper tags results with the
        // value that was sent, not with whatever the field holds when the response arrives.
        val currentOffset = offset
        val cacheTime = MobiRestConnector.CACHE_TIME_DEFAULT
        val supportsV52 = ClientUtils.supportsV52Api()
        val guideApi = searchManager.primaryGuideApi
        return (if (supportsV52) guideApi.searchDetailsWithSharedGroupingV2(cacheTime, paramMap) else guideApi.searchDetailsWithSharedGrouping(cacheTime, paramMap))
            .map(OffsetMapper(currentOffset))
            .flatMap(DataSourceMapper(this, 2))
    }
}
