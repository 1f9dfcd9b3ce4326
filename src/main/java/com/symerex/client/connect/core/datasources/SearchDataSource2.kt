/*
 * Builds a paged SearchRequest from user preferences, the current offset and length, and the saved
 * regions when none are given. A request with no validated params becomes an error stream.
 * Otherwise defaults are applied, the lineup may be remapped, and a grouped or plain guide search
 * runs and is mapped by ResultMapper3(10). The outcome is zipped with the availability data
 * source's stream through SwitchFunction(26) and flattened by CarouselFlattener.LIST_FLATTENER.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.onDemandSearchService
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.core.util.PreferenceUtils
import com.symerex.client.util.StringUtils
import app.device.SwitchFunction
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import app.dispatch.ResultMapper3
import app.content.util.LineupUtils

class SearchDataSource2(type: ContentDataSource.Type, requestClass: Class<*>) : ContentDataSource<Any?>(type, requestClass) {

    override fun supportsPaging(): Boolean {
        return false
    }

    override fun search(request: Any?): Observable<*> {
        // The parameter is shadowed by its cast value, and a null request fails this non-null
        // cast.
        val request = request as SearchRequest
        PreferenceUtils.applyPreferences(request)
        request.setPaging(offset, length)
        val params = request.params
        // Caller-supplied regions are kept; the saved regions are used only when the key is
        // absent.
        if (!params.containsKey("regions")) {
            request.setRegions(PreferenceUtils.getRegions())
        }
        val searchManager = AppManager.onDemandSearchService
        // The error observable still goes through the zip below, and zip ends with that error.
        val observableFuture: Observable<*> = if (request.validatedParams().size == 0) {
            Observable.error<Any>(Exception("Request parameters are invalid"))
        } else {
            request.applyDefaults()
            // The lineup is remapped only when params carry one and lineup mapping is enabled. An
            // empty lineup id is put back unchanged.
            if (ClientUtils.hasLineup(params) && LineupUtils.isLineupMappingEnabled()) {
                val lineupId = params["lineup"] as String?
                request.putParam("lineup", if (StringUtils.isNotEmpty(lineupId)) LineupUtils.mapLineup(lineupId) else lineupId, false)
            }
            val grouped = request.grouped
            val guideApi = searchManager.primaryGuideApi
            (if (grouped) {
                guideApi.searchWithSharedGrouping(request.cacheTime, params)
            } else {
                guideApi.search(request.cacheTime, params)
            }).map(ResultMapper3(10))
        }
        // zip pairs the nth search emission with the nth availability emission. It emits only as
        // many results as the shorter stream and ends when either stream ends or fails.
        return observableFuture.zipWith(AppManager.appDependencies.availabilityDataSource.observe(), SwitchFunction(26) as BiFunction<Any, Any, Any>).flatMap(CarouselFlattener.LIST_FLATTENER)
    }
}
