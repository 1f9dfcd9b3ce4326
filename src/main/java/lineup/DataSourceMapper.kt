package lineup

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.rest.data.SearchDetailsResponse
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

/**
 * Turns a page of guide search details, tagged with its offset by paging.OffsetMapper, into the
 * source's content (kind 2, the kind the guide search passes): the source's offset moves past the
 * page and hasMore tells whether the total reaches beyond it; each hit with a program becomes
 * that program's content, in hit order, and hits without one are left out.
 */
class DataSourceMapper(private val source: ContentDataSource<*>, private val kind: Int) :
    Function<Pair<Int, Any>, Observable<ContentData>> {

    override fun apply(page: Pair<Int, Any>): Observable<ContentData> {
        val response = page.second as SearchDetailsResponse
        val hits = response.hits.orEmpty()
        source.offset = page.first + hits.size
        source.hasMore = source.offset < response.total
        return Observable.fromIterable(hits.mapNotNull { it.result?.program }.map { ContentDataMapper.fromProgram(it) })
    }
}
