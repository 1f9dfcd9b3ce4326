package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.ondemand.SearchRequest
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

/**
 * Loads the episodes of the series [seriesId] with the search of [query], through the episode data
 * source; the emitter gets them as one list, in the order the search gives them, or the load's
 * error.
 */
class EpisodeSource(private val query: EpisodeQuery, private val seriesId: String) : SingleOnSubscribe<List<ContentData>> {

    override fun subscribe(emitter: SingleEmitter<List<ContentData>>) {
        val source = ContentDataSourceFactory.createSource(ContentDataSource.Type.EPISODE) as ContentDataSource<SearchRequest>
        query.options.addParam("series_id", seriesId, false)
        val episodes = source.load(query.options) as Observable<ContentData>
        emitter.setDisposable(episodes.toList().subscribe({ emitter.onSuccess(it) }, { emitter.tryOnError(it) }))
    }
}
