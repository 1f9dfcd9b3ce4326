package app.seekthumb

import app.dispatch.MappingFunction
import app.dispatch.ResultMapper2
import app.dispatch.SwitchMapper
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.onDemandSearchService
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

/**
 * Resolves the series that a playback session's content belongs to: the series with the given
 * id (an episode's parent id, or the asset id of an on-demand title) is looked up through the
 * on-demand search service, its first item becomes the source's resolvedContent
 * (SwitchMapper kind 12), and the same source is emitted. A missing series ends in an error.
 */
object MediaSourceResolver {

    @JvmStatic
    fun resolve(seriesId: String, source: MediaSource): Single<MediaSource> {
        val api = AppManager.onDemandSearchService
        return api.fetchSeriesDetails(seriesId)
            .flatMap(MappingFunction(0, api, seriesId) as Function<Any, Observable<Any>>)
            .map(ResultMapper2(seriesId, 0))
            .singleOrError()
            .map(SwitchMapper(source, 12))
            .cast(MediaSource::class.java)
    }
}
