package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.SeriesData
import io.reactivex.rxjava3.functions.Function

/**
 * Turns each recording into content through [transform], which is handed the recording and the
 * fetched series by id.
 */
class SeriesRecordingMapper(
    private val transform: Function2<*, *, *>,
    private val seriesById: Map<String, SeriesData>
) : Function<Any, Any> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(recording: Any): Any =
        (transform as (Any, Map<String, SeriesData>) -> Any).invoke(recording, seriesById)
}
