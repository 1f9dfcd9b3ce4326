package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.util.Result
import com.symerex.client.rest.data.RecordingsResponse
import io.reactivex.rxjava3.functions.Function

/** Extract the first recording from a response, or an empty result when there is none */
object FirstRecordingMapper : Function<RecordingsResponse, Any> {
    override fun apply(it: RecordingsResponse): Any {
        // A null list and an empty list both yield Result.Empty. Recordings after the first are
        // ignored.
        return if (it.recording != null && !it.recording!!.isEmpty()) {
            Result.Success(it.recording!!.first())
        } else {
            Result.Empty
        }
    }
}
