/*
 * Lists programs in a time slice, paged 60 at a time and ordered by linked channel number.
 * createRequest builds the time, default and region parameters. loadData then adds offer, type,
 * sort, paging and genre filters for each page, runs the search and maps each program to a show
 * item. The startIndex field carries the paging position between calls and is cleared by reset.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.core.util.PreferenceUtils
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import app.connect.factories.AppDependencies
import io.reactivex.rxjava3.core.Observable
import schedulers.AppSchedulers
open class SearchRequestDataSource : ContentDataSource<Any> {
    var startIndex = 0

    constructor(type: ContentDataSource.Type) : super(type, SearchRequest::class.java)

    constructor(type: ContentDataSource.Type, requestObjectType: Class<*>) : super(type, requestObjectType)

    override fun reset() {
        super.reset()
        startIndex = 0
    }

    override fun createRequest(): SearchRequest {
        val request = SearchRequest()
        request.put("start_time", TimeUtils.roundDown(5, TimeUtils.now()).toString(), false)
        request.put("timeslice", 3600L.toString(), false)

        request.applyDefaults()

        // National results are always requested alongside the active profile's region.
        val regions = mutableListOf(RelatedContentParams.TYPE_NATIONAL)
        val epgManager = AppManager.getEpgDmaManager()
        regions.add(epgManager.activeProfileRegion)
        val requestRegions = StringUtils.listToSortedCSV(regions)
        request.put("regions", requestRegions, false)

        return request
    }

    override fun loadData(requestObject: Any): Observable<ContentData> {
        // Requires a SearchRequest, the type createRequest returns; any other object makes this
        // cast throw.
        val searchRequest = requestObject as SearchRequest

        val offerIds = when {
            ClientUtils.shouldShowUnsubscribedContent() -> null
            else -> {
                val offerIds = PreferenceUtils.getOfferIds()
                if (StringUtils.isNotEmpty(offerIds)) StringUtils.join(",", offerIds) else null
            }
        }

        searchRequest.put("offer_ids", offerIds, false)

        searchRequest.put("ref_types", "program", false)
        searchRequest.sortBy("linked_channel_number", "asc")

        searchRequest.setPaging(startIndex, 60)

        val excludeGenre = PreferenceUtils.getExcludedGenres()
        when {
            StringUtils.hasText(excludeGenre) -> {
                searchRequest.put("exclude_genre", excludeGenre, false)
            }
        }

        // The EPG DMA mode is read here, its value is not needed
        AppManager.getEpgDmaManager().dmaMode

        return AppManager.appDependencies.restApi
                .searchDetails(searchRequest.searchType, searchRequest.values)
                .subscribeOn(AppSchedulers.io)
                .flatMap({ it.content().toObservable()})
                .doOnNext { startIndex++ }
                .filter { it.getContentType() == ContentTypes.PROGRAM }
                .map { mapToShowItem(it) }
    }

    override fun isRefreshable(): Boolean {
        return false
    }
}
