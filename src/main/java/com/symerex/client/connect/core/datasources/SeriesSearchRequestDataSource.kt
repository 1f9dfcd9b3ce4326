/*
 * Builds a grouped series SearchRequest. When the V5.2 API is supported and hide_upcoming_shows is
 * enabled, it is limited to the catchup window. It is filtered by child protection ratings when
 * that flag is enabled, restricted to the series ref type and optionally to offer ids, and sorted
 * newest first. UserInfo.initialize() runs before the request is returned.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.core.util.ContentLoader
import com.symerex.client.connect.core.util.PreferenceUtils
import com.symerex.client.util.StringUtils
import user.UserInfo

class SeriesSearchRequestDataSource(type: ContentDataSource.Type) : SearchDataSource(type) {

    override fun createRequest(): Any {
        val searchRequest = SearchRequest()
        if (ClientUtils.supportsV52Api() && AppManager.clientConfig.isEnabled("hide_upcoming_shows")) {
            val catchupWindow = ContentLoader.getCatchupWindow(false)
            // The catchup window's start and duration are sent as strings under start_time and
            // timeslice.
            searchRequest.putParam("start_time","${catchupWindow.start}", false)
            searchRequest.putParam("timeslice","${catchupWindow.duration}",false)
        }

        if (AppManager.clientConfig.isEnabled("filter_by_child_protection_rating")) {
            val ratings = PreferenceUtils.getChildProtectionRatings()
            val ratingSearch = StringUtils.joinStringEntries(",", ratings)
            // An empty joined ratings string is not sent, so no blank rating filter reaches the
            // search.
            if (StringUtils.isNotEmpty(ratingSearch)) {
                searchRequest.putParam("child_protection_rating",ratingSearch, false)
            }
        }
        searchRequest.grouped = true
        searchRequest.addFilter(
            "ref_types",
            SearchRequest.RefType.SERIES.typeName
        )
        // Both fields are sorted descending, paired in order: original air date first, then start
        // of availability.
        searchRequest.setSort("original_air_date,start_of_availability", "desc,desc")
        val offerIds =
            if (!ClientUtils.shouldShowUnsubscribedContent()) PreferenceUtils.getOfferIds() else null
        val offerIdsString =
            if (offerIds != null && StringUtils.hasItems(offerIds)) StringUtils.joinStringEntries(
                ",",
                offerIds
            ) else null
        // This is null when unsubscribed content is shown or no offer ids are saved. Otherwise it
        // is a comma-joined list.
        searchRequest.putParam("offer_ids", offerIdsString, false)
        // The userInfo value read here is discarded. UserInfo.initialize() then runs on every
        // createRequest call.
        AppManager.userInfo
        UserInfo.initialize()
        return searchRequest
    }
}
