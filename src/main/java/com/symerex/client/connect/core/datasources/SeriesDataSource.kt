/*
 * Builds the request for the series recommendation source: related-content params for "series",
 * limited to playable items when hide_upcoming_shows is enabled, plus defaults, an optional
 * offer-id restriction and the page length.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.core.util.PreferenceUtils
import com.symerex.client.util.StringUtils

class SeriesDataSource : PopularityRecommendationDataSource(ContentDataSource.Type.SERIES) {

    @JvmField
    val hideUpcomingShows = AppManager.clientConfig.isEnabled("hide_upcoming_shows")

    override fun createRequest(): Any {
        val params = RelatedContentParams(
            "series",
            if (hideUpcomingShows) "playable" else null
        )
        params.addDefaults()

        // Offer ids are attached only when unsubscribed content is hidden. A missing or empty list
        // gives null, while ["a","b"] gives "a,b".
        val offerIds =
            if (!ClientUtils.shouldShowUnsubscribedContent()) PreferenceUtils.getOfferIds() else null
        val offerIdsString =
            if (offerIds != null && StringUtils.hasItems(offerIds)) StringUtils.joinStringEntries(
                ",",
                offerIds
            ) else null
        params.putParam("offer_id", offerIdsString, false)
        val length = params.params["length"] as String?
        this.length = length?.toInt() ?: 50
        return params
    }
}
