package search

import com.symerex.client.rest.GuideAPI
import com.symerex.client.rest.data.SearchDetailsResponse
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

/**
 * The guide service's detailed search, made on a given scheduler and answered once.
 */
object SearchRequests {

    /**
     * Searches with the query [params] on [scheduler]; [sharedGrouping] folds hits that share a
     * group together. [cacheTime] is the cache lifetime asked for.
     */
    @JvmStatic
    fun search(
        api: GuideAPI,
        params: Map<String, String>,
        scheduler: Scheduler,
        sharedGrouping: Boolean,
        cacheTime: String?
    ): Single<SearchDetailsResponse> {
        val request = if (sharedGrouping) {
            api.searchDetailsWithSharedGrouping(cacheTime, params)
        } else {
            api.searchDetails(cacheTime, params)
        }
        return request.firstOrError().subscribeOn(scheduler)
    }
}
