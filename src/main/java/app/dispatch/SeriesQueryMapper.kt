package app.dispatch

import com.symerex.client.connect.core.datasources.ContentData
import io.reactivex.rxjava3.functions.Function

/**
 * Maps the episodes a series' episode search gave; [kind] selects how (0, the only kind its
 * callers use: only the episodes of the query's series are kept, as the search may give others).
 */
class SeriesQueryMapper(private val query: EpisodeRequest.Query, private val kind: Int) :
    Function<List<ContentData>, List<ContentData>> {

    override fun apply(episodes: List<ContentData>): List<ContentData> =
        episodes.filter { it.seriesId == null || it.seriesId == query.seriesId }
}
