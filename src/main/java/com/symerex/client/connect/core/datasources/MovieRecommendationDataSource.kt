/*
 * Requests popular-movie recommendations. They are limited to playable movies when the client
 * hides upcoming movies, and to the user's offers unless unsubscribed content is shown.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.core.util.PreferenceUtils
import com.symerex.client.util.StringUtils

class MovieRecommendationDataSource : PopularityRecommendationDataSource(ContentDataSource.Type.MOVIE) {
    /**
     * Read once, when the data source is created.
     */
    val hideUpcomingMovies = AppManager.clientConfig
            .isEnabled("hide_upcoming_movies")

    override fun createRequest(): Any {
        val availability = if (hideUpcomingMovies) RelatedContentParams.AVAILABILITY_PLAYABLE else null
        val params = RelatedContentParams(RelatedContentParams.CONTENT_MOVIE, availability)
        params.addDefaults()

        val offerIds = when {
            ClientUtils.shouldShowUnsubscribedContent() -> null
            else -> {
                val offerIds = PreferenceUtils.getOfferIds()
                if (StringUtils.isNotEmpty(offerIds)) StringUtils.join(",", offerIds) else null
            }
        }

        params.put(RelatedContentParams.OFFER_ID, offerIds, false)

        // The page size follows the request's length value, which the constructor sets to 50, so
        // paging asks for 50 items; 50 is also the fallback when the value is absent.
        pageSize = Integer.parseInt(params.values[RelatedContentParams.LENGTH] as String? ?: "50")

        return params
    }
}
