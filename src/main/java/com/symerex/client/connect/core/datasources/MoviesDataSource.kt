/*
 * Builds the search request for the movies list: movies from on-demand and program results, sorted
 * by newest year first and then by most recent availability. Feature flags add a time window that
 * hides upcoming movies and add the user's child protection ratings. The user's offers are added
 * unless unsubscribed content is shown.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.core.util.ContentLoader
import com.symerex.client.connect.core.util.PreferenceUtils
import com.symerex.client.util.StringUtils

class MoviesDataSource(type: ContentDataSource.Type) : SearchDataSource(type) {
    override fun createRequest(): Any {
        val request = SearchRequest()
        when {
            AppManager.clientConfig.isEnabled("hide_upcoming_movies") ->  {
                // The catchup window's start and duration bound the search in time.
                val catchupWindow = ContentLoader.getCatchupWindow(false)
                request.put("start_time", catchupWindow.start.toString(), false)
                request.put("timeslice", catchupWindow.duration.toString(), false)
            }
        }

        when {
            AppManager.clientConfig.isEnabled("filter_by_child_protection_rating") -> {
                val childProtectionRatings = StringUtils.join(",", PreferenceUtils.getChildProtectionRatings())
                // An empty rating list adds no filter at all.
                if (StringUtils.hasText(childProtectionRatings)) {
                    request.put("child_protection_rating", childProtectionRatings, false)
                }
            }
        }

        // Both calls add to the same key, so the search covers both reference types.
        request.putList("ref_types", SearchRequest.RefType.VOD.value())
        request.putList("ref_types", SearchRequest.RefType.PROGRAM.value())
        request.exactMatch = true
        request.put("category", "movies", false)
        request.sortBy("year,availability_time", "desc,desc")

        // The EPG DMA mode is read here, its value is not needed
        AppManager.getEpgDmaManager().dmaMode

        val offerIds = when {
            // Showing unsubscribed content sends no offer ids, and so does an empty offer list.
            ClientUtils.shouldShowUnsubscribedContent() -> null
            else -> {
                val offerIds = PreferenceUtils.getOfferIds()
                if (StringUtils.isNotEmpty(offerIds)) StringUtils.join(",", offerIds) else null
            }
        }

        request.put("offer_ids", offerIds, false)

        return request
    }
}
