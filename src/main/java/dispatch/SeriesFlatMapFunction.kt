package dispatch

import com.symerex.client.connect.core.ondemand.OnDemandSearchService
import com.symerex.client.rest.data.SeriesData
import com.symerex.client.rest.data.SeriesResponse
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

/**
 * Takes a series details answer of the on-demand [service]; kind decides what it gives. Kind 0
 * (the OTT deeplink handler's recent of an episode): the series of [seriesId] among the answer's
 * series, none when the answer holds no such series.
 */
class SeriesFlatMapFunction(
    private val kind: Int,
    private val service: OnDemandSearchService,
    private val seriesId: String?
) : Function<SeriesResponse, Observable<SeriesData>> {

    override fun apply(response: SeriesResponse): Observable<SeriesData> {
        val series = response.inventories ?: emptyList()
        return Observable.fromIterable(series.filter { it.id == seriesId })
    }
}
