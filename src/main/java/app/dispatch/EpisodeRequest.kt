package app.dispatch

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory
import com.symerex.client.connect.core.ondemand.SearchRequest
import io.reactivex.rxjava3.core.Single

/**
 * What a series' episode load asks for (SeriesLoader.loadEpisodes): [query], the episode search
 * of the series in the region, and [detailsLoader], the series' own details. With refresh the
 * search is not served from the cache.
 */
class EpisodeRequest(seriesId: String, regionId: String, refresh: Boolean) {

    /** The series whose episodes are searched, and the episode data source's request for them. */
    class Query(@JvmField val seriesId: String, @JvmField val options: SearchRequest)

    /** Loads the details of the series [seriesId]: its first match (SeriesLoader.fetchSeriesDetails). */
    class DetailsLoader(private val seriesId: String) {
        fun load(): Single<ContentData> = SeriesLoader.fetchSeriesDetails(seriesId, null).map { it.first() }
    }

    @JvmField
    val query: Query

    @JvmField
    val detailsLoader = DetailsLoader(seriesId)

    init {
        val source = ContentDataSourceFactory.createSource(ContentDataSource.Type.EPISODE)
        val options = source.createRequest() as SearchRequest
        options.setRegion(regionId)
        options.cacheable = !refresh
        query = Query(seriesId, options)
    }
}
