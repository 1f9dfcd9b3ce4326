/*
 * Turns an ActionButtonTile into a grid layout name and a data-loading task. The tile URL picks
 * the request. popular.json builds a recommendation request that has a search request as fallback.
 * details.json, search.json and shared.json build a full search query. Any other URL gives null.
 * Each built request parses the URL's query string, turns off region filters and normalizes its
 * params before being wrapped in a MultiTypeTask.
 */
package tilerequest

import app.tasks.MultiTypeTask
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory
import com.symerex.client.connect.core.datasources.FallbackCompositeRequest
import com.symerex.client.connect.core.datasources.RecommendationRequest
import com.symerex.client.connect.core.datasources.SearchParams
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.util.MapUtils
import com.symerex.client.connect.core.util.RequestParamsFactory
import tiles.ActionButtonTile

class ActionButtonRequestFactory(val actionButtonTile: ActionButtonTile) {
    fun getGridType(): String {
        val tile = this.actionButtonTile
        // Matching ignores case, and "landscape_grid" needs "landscape" without "poster". So
        // "PosterLandscape" or an empty style gives "poster_grid".
        return if (!tile.imageStyle.contains("poster", ignoreCase = true) && tile.imageStyle.contains(
                "landscape",
                ignoreCase = true
            )
        ) "landscape_grid" else "poster_grid"
    }

    fun createDataSource(): MultiTypeTask? {
        val tile = this.actionButtonTile
        val url = tile.url
        // URL matching is case-sensitive, so "Popular.json" is not treated as popular.
        if (url.contains("popular.json", ignoreCase = false)) {
            val recommendationRequest = RecommendationRequest()
            // The substring keeps the '?' itself. A URL with no '?' makes indexOf return -1, and
            // substring then throws.
            val query = url.substring(url.indexOf('?'))
            recommendationRequest.parseQuery(query, true)
            recommendationRequest.includeRegionFilters = false
            MapUtils.normalize(recommendationRequest.params)
            val subRequest = RequestParamsFactory.from(recommendationRequest)
            // The fallback search reuses the recommendation's params and adds the tile's refTypes
            // as ref_types.
            subRequest.put("ref_types", tile.refTypes, false)
            val searchRequest = SearchRequest(subRequest)
            searchRequest.isFallback = true
            searchRequest.includeRegionFilters = false
            MapUtils.normalize(searchRequest.params)
            return MultiTypeTask(
                2,
                ContentDataSourceFactory.createSource(ContentDataSource.Type.POPULARITY_RECOMMENDATION_WITH_FALLBACK),
                FallbackCompositeRequest(recommendationRequest, searchRequest)
            )
        } else {
            if (!url.contains("details.json", ignoreCase = false) && !url.contains(
                    "search.json",
                    ignoreCase = false
                ) && !url.contains("shared.json", ignoreCase = false)
            ) {
                return null
            }
            val searchParams = SearchParams()
            // Any URL containing "shared" turns this on, including a details or search URL whose
            // query mentions it.
            searchParams.useSharedGrouping = url.contains("shared", ignoreCase = false)
            val query = url.substring(url.indexOf('?'))
            searchParams.parseQuery(query, true)
            searchParams.includeRegionFilters = false
            MapUtils.normalize(searchParams.params)
            return MultiTypeTask(
                2,
                ContentDataSourceFactory.createSource(ContentDataSource.Type.FULL_SEARCH_QUERY),
                searchParams
            )
        }
    }
}
