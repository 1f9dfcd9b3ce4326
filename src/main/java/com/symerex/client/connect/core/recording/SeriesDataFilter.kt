package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.SeriesRecording
import com.symerex.client.rest.data.SeriesData
import io.reactivex.rxjava3.functions.Predicate

/** Lets through the series recordings whose series is among the fetched series data (keyed by series id). */
class SeriesDataFilter(private val seriesDataById: Map<String, SeriesData>) : Predicate<Any> {

    override fun test(seriesRecording: Any): Boolean = (seriesRecording as SeriesRecording).series_id in seriesDataById
}
