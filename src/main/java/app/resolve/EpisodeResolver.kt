package app.resolve

import app.dispatch.ResponseMapper2
import app.dispatch.SeriesLoader
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function

/** Resolves content to the episode that plays for it. */
object EpisodeResolver {

    /**
     * The episode that [content] stands for: a series gives its episode to watch (the one
     * SeriesLoader.fetchEpisodes picks in the user's regions, [catchUp] asking for past airings
     * too), which is resolved in turn, and ResponseMapper2 kind 16 refuses a second series so the
     * lookup cannot loop; anything else is its own episode.
     */
    @JvmStatic
    fun resolve(content: ContentData, catchUp: Boolean): Single<Any> =
        if ("series".equals(content.typeName, ignoreCase = true)) {
            val region = AppManager.appDependencies.regionSettings().sortedUserRegion
            (SeriesLoader.fetchEpisodes(content.id, region, false, catchUp) as Single<Any>)
                .flatMap(ResponseMapper2(16) as Function<Any, SingleSource<Any>>)
        } else {
            Single.just(content)
        }
}
