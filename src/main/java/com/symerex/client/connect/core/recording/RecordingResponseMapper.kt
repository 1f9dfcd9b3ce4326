package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.RecordingsResponse
import io.reactivex.rxjava3.functions.Function

/**
 * The recording a recordings answer is about: its first recording; an answer without any fails
 * with NoSuchElementException.
 */
class RecordingResponseMapper : Function<RecordingsResponse, Recording> {

    override fun apply(response: RecordingsResponse): Recording =
        response.recording?.firstOrNull() ?: throw NoSuchElementException("No recording in the response")

    companion object {
        @JvmField
        val INSTANCE = RecordingResponseMapper()
    }
}
