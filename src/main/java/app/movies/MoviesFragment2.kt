/*
 * Shows a grid of movies. Its title, page key and content request come from a page model chosen in
 * onCreate: a network model when a non-empty "network" argument is given, otherwise the default
 * model built from the movies filter config. Each model builds a FallbackCompositeRequest for the
 * MOVIE source, adds the same values to its RelatedContentParams original and its SearchRequest
 * fallback under different keys, and wraps the result in a MultiTypeTask. The page accessors read
 * pageModel, so they fail before onCreate.
 */
package app.movies

import android.os.Bundle
import app.tasks.MultiTypeTask
import app.browse.ContentGridFragment
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory
import com.symerex.client.connect.core.datasources.FallbackCompositeRequest
import com.symerex.client.connect.core.datasources.RelatedContentParams
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.util.ImmutableMap
import filters.FilterConfig
import localization.ClientDictionary
import pages.PageModel

/**
 * MoviesFragment2
 *
 * Fragment hosting the movies list screen.
 */
class MoviesFragment2 : ContentGridFragment() {

    lateinit var pageModel: DefaultMoviesModel
    /**
     * An empty string means no network was passed, and it selects the default model.
     */
    var network: String = ""
    val dictionary: ClientDictionary = AppManager.clientDictionary

    override fun getPageType(): Int {
        // Fails like the other page accessors while the page model is not set.
        pageModel
        return 2
    }

    override fun getPageKey(): String {
        return pageModel.categoryName
    }

    override fun getPageTitle(): String {
        return pageModel.title
    }

    override fun getReferrerCategory(): ContentInfo.ReferrerCategoryType {
        // Fails like the other page accessors while the page model is not set.
        pageModel
        return ContentInfo.ReferrerCategoryType.BROWSE_MOVIES
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing argument bundle or a missing key both leave network as the empty string.
        var networkArg: String? = null
        arguments?.apply {
            networkArg = getString("network")
        }
        network = networkArg ?: ""

        // Loaded before the model is built, because the default model takes this config.
        filterConfig = loadFilterConfig("filter_config_movies")

        // The network model passes a null filter, so rating and genre filters never apply on a
        // network page.
        pageModel = if (!network.isEmpty()) {
            NetworkMoviesModel(network, dictionary)
        } else {
            DefaultMoviesModel(filterConfig, dictionary)
        }

        filterEnabled = config.getBoolean("enable_filter_feature_shows_movies")

        // Called last, so network, filterConfig, pageModel and filterEnabled are already set when
        // the base onCreate runs.
        super.onCreate(savedInstanceState)
    }

    /**
     * Builds the content request for the current page model.
     */
    override fun createRequest(): MultiTypeTask {
        return pageModel.createRequest()
    }

    open class DefaultMoviesModel(
        private val filter: FilterConfig?,
        private val dictionary: ClientDictionary
    ) : PageModel {

        override fun getTitle(): String {
            return dictionary.getString(2132017321)
        }

        override fun createRequest(): MultiTypeTask {
            val source = ContentDataSourceFactory.createSource(ContentDataSource.Type.MOVIE)
            // These casts throw ClassCastException if the MOVIE source returns any other request
            // shape.
            val mixed = source.createRequest() as FallbackCompositeRequest
            val primary = mixed.originalRequest as RelatedContentParams
            val fallback = mixed.fallbackRequest as SearchRequest

            // Only a non-empty value is added. For example, a rating value "R" becomes
            // parental_rating=R on the primary request and child_protection_rating=R on the
            // fallback.
            filter?.ratingFilter?.let {
                if (it.value.isNotEmpty()) {
                    primary.putParam("parental_rating", it.value, false)
                    fallback.putParam("child_protection_rating", it.value, false)
                }
            }

            // A genre value "Drama" likewise becomes genre on the primary request and genre_list
            // on the fallback.
            filter?.genreFilter?.let {
                if (it.value.isNotEmpty()) {
                    primary.putParam("genre", it.value, false)
                    fallback.putParam("genre_list", it.value, false)
                }
            }

            return MultiTypeTask(2, source, mixed)
        }

        override fun getCategoryName(): String {
            return "Movies"
        }
    }

    class NetworkMoviesModel(
        private val network: String,
        private val dictionary: ClientDictionary
    ) : DefaultMoviesModel(null, dictionary) {

        override fun getTitle(): String {
            // Pairs the network name with the placeholder token and hands the pair to the
            // dictionary's replacing lookup.
            val mapping = ImmutableMap.create(network, "{NETWORK_NAME}")
            return dictionary.getStringReplaced(2132018152, mapping)
        }

        override fun createRequest(): MultiTypeTask {
            val source = ContentDataSourceFactory.createSource(ContentDataSource.Type.MOVIE)
            val mixed = source.createRequest() as FallbackCompositeRequest
            val primary = mixed.originalRequest as RelatedContentParams
            val fallback = mixed.fallbackRequest as SearchRequest

            // Only the network is set here. No rating or genre parameters are added, because this
            // model ignores the filter.
            primary.putParam("network", network, false)
            fallback.putParam("provider_networks", network, false)
            return MultiTypeTask(2, source, mixed)
        }

        override fun getCategoryName(): String {
            return "Movies/Network Details"
        }
    }
}
