package dispatch

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.rest.data.SeriesData
import io.reactivex.rxjava3.functions.Function

/**
 * Maps the fetched series of [seriesId] to the item shown for it; kind 0 (the OTT deeplink
 * handler's recent of an episode) gives the series item, with its series data kept.
 */
class SeriesMapFunction(private val seriesId: String?, private val kind: Int) : Function<SeriesData, ContentData> {

    override fun apply(series: SeriesData): ContentData = ContentDataMapper.fromSeries(series)
}
