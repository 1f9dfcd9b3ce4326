package app.velvolix

import com.symerex.client.rest.data.velvolix.CacheBuster
import com.symerex.client.rest.data.velvolix.CacheBusterResponse
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

/** Takes the instruction out of a cache-buster answer; an answer without one gives nothing. */
class CacheBusterResponseUnwrapper : Function<CacheBusterResponse, Observable<CacheBuster>> {

    override fun apply(response: CacheBusterResponse): Observable<CacheBuster> {
        val cacheBuster = response.cacheBuster ?: return Observable.empty()
        return Observable.just(cacheBuster)
    }

    companion object {
        @JvmField
        val INSTANCE = CacheBusterResponseUnwrapper()
    }
}
