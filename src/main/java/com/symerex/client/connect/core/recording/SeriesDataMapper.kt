/*
 * Takes a list of SeriesData and returns an Observable over seriesRecordings. The recordings are
 * kept by SeriesDataFilter and mapped by SearchResultMapper, both using an id lookup built from
 * that list. An empty list yields an empty Observable.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.SearchResultMapper
import com.symerex.client.rest.data.SeriesData
import com.symerex.client.util.StringUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

class SeriesDataMapper(val seriesRecordings: List<Any>) : Function<Any, Any> {

    override fun apply(data: Any): Any {
        @Suppress("UNCHECKED_CAST")
        val seriesDataList = data as List<SeriesData>
        return if (StringUtils.isEmpty(seriesDataList)) {
            Observable.empty<Any>()
        } else {
            // The lookup is keyed by id, so if two entries share an id, the later one wins.
            val seriesDataById = HashMap<String, SeriesData>()
            for (seriesData in seriesDataList) {
                seriesDataById[seriesData.id] = seriesData
            }
            Observable.fromIterable(seriesRecordings)
                .filter(SeriesDataFilter(seriesDataById))
                .map(SearchResultMapper(seriesDataById, 4))
        }
    }
}
