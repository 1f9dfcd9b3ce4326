/*
 * Supplies the grid page for browsing series and picks a page model from the fragment arguments: a
 * general shows model, or a model for one network. Each model builds a series fallback composite
 * request whose primary part is a recommendation request and whose fallback is a search request.
 * The same value is added under different parameter names on each part. The fragment hands title,
 * page key and request creation to the chosen model, so pageModel must be assigned in onCreate
 * before any of those are called.
 */
package shows

import android.os.Bundle
import app.browse.ContentGridFragment
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory
import com.symerex.client.connect.core.datasources.FallbackCompositeRequest
import com.symerex.client.connect.core.datasources.RecommendationRequest
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.connect.tv.R
import filters.FilterConfig
import localization.ClientDictionary
import pages.PageModel
import app.tasks.MultiTypeTask

class ShowsBrowseFragment : ContentGridFragment() {
    var network: String = ""
    val dictionary = AppManager.clientDictionary
    lateinit var pageModel: ShowsPageModel

    /**
     * Open so NetworkPageModel can reuse the dictionary and override title, request and category.
     */
    open class ShowsPageModel(val filter: FilterConfig?, val dictionary: ClientDictionary): PageModel {
        override fun getTitle(): String {
            return dictionary.getString(R.string.nav_shows)
        }
        
        override fun createRequest(): MultiTypeTask {
            val creator = ContentDataSourceFactory.createSource(ContentDataSource.Type.SERIES)
            // These casts assume the series data source produces this composite shape; any other
            // shape throws ClassCastException.
            val composite: FallbackCompositeRequest = creator.createRequest() as FallbackCompositeRequest
            val browseRequest: RecommendationRequest = composite.originalRequest as RecommendationRequest
            val searchRequest: SearchRequest = composite.fallbackRequest as SearchRequest
            // A filter value is added only when present and non-blank. A rating goes to
            // parental_rating on the browse request and to child_protection_rating on the search
            // request, and genre goes to genre and genre_list respectively.
            val rating = if (filter != null) filter.ratingFilter else null
            if (rating != null && rating.value.length > 0) {
                browseRequest.addParam("parental_rating", rating.value, false)
                searchRequest.addParam("child_protection_rating", rating.value, false)
            }

            val filterGenre = if (filter != null) filter.genreFilter else null
            if (filterGenre != null && filterGenre.value.length > 0) {
                browseRequest.addParam("genre", filterGenre.value, false)
                searchRequest.addParam("genre_list", filterGenre.value, false)
            }
            return MultiTypeTask(2, creator, composite)
        }

        override fun getCategoryName(): String{
            return "Shows"
        }
    }

    /**
     * Passes no filter config, so network pages never apply rating or genre filters.
     */
    class NetworkPageModel(val network: String, val dictionary2: ClientDictionary): ShowsPageModel(null, dictionary2) {
        override fun getTitle(): String{
            // Maps the network name to the placeholder token that getStringReplaced substitutes in
            // the localized title.
            val params = ImmutableMap.of(network, "{NETWORK_NAME}")
            return dictionary2.getStringReplaced(R.string.nav_networkcontenttitle, params)
        }

        override fun createRequest(): MultiTypeTask {
            val creator = ContentDataSourceFactory.createSource(ContentDataSource.Type.SERIES)
            val composite: FallbackCompositeRequest = creator.createRequest() as FallbackCompositeRequest
            val browseRequest: RecommendationRequest = composite.originalRequest as RecommendationRequest
            val searchRequest: SearchRequest = composite.fallbackRequest as SearchRequest
            // The network is sent as network on the browse request and as provider_networks on the
            // search fallback.
            browseRequest.addParam("network", network, false)
            searchRequest.addParam("provider_networks", network, false)
            return MultiTypeTask(2, creator, composite)
        }

        override fun getCategoryName(): String{
            return "TV/Network Details"
        }
    }

    override fun getReferrerCategory() = ContentInfo.ReferrerCategoryType.BROWSE_SHOWS

    override public fun getPageKey(): String = pageModel.getCategoryName()

    override public fun getTitle(): String = pageModel.getTitle()

    override public fun getPageType() = 2

    override public fun createRequest(): MultiTypeTask = pageModel.createRequest()

    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing network argument falls back to the general shows model, which uses the loaded
        // filter config. Any network name selects the network model, and these fields are set
        // before super.onCreate runs.
        network = arguments?.getString("network") ?: ""
        filterConfig = loadFilterConfig("filter_config_shows")
        pageModel = if (network.length > 0) NetworkPageModel(network, dictionary) else ShowsPageModel(filterConfig, dictionary)
        filterEnabled = config.isEnabled("enable_filter_feature_shows_movies")
        super.onCreate(savedInstanceState)
    }
}
