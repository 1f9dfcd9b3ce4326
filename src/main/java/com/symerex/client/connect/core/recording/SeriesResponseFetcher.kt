/*
 * Turns one list of series ids into a single guide API request for their series details; the
 * function holds no state, so one shared instance serves every call.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.SeriesResponse
import com.symerex.client.util.StringUtils
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/** Requests the details of one batch of series ids, sent comma-joined. */
class SeriesResponseFetcher : Function<List<String>, ObservableSource<SeriesResponse>> {

    /**
     * The ids go as the one joined argument, e.g. ["a", "b"] as "a,b"; the other four arguments
     * are null.
     */
    override fun apply(seriesIds: List<String>): ObservableSource<SeriesResponse> =
        RecordingManager.api.guideApi.getSeriesDetailsV2(null, null, StringUtils.join(",", seriesIds), null, null)

    companion object {
        // Exposed as a static field for Java callers.
        @JvmField
        val INSTANCE = SeriesResponseFetcher()
    }
}
