package lists

import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.SeriesData
import io.reactivex.rxjava3.functions.Predicate

/**
 * Keeps the recordings whose series was fetched, that is whose series_id is a key of
 * [seriesById].
 */
class SeriesIdFilter(private val seriesById: Map<String, SeriesData>) : Predicate<Any> {
    override fun test(recording: Any): Boolean =
        seriesById.containsKey((recording as Recording).series_id)
}
