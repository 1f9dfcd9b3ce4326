package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.RecordingsResponse
import io.reactivex.rxjava3.functions.Function

/**
 * The recordings of the answer to the program's recordings request (RecordingRepository
 * .recordingsForProgram); an answer without recordings gives an empty list.
 */
class SeriesLookupFunction : Function<RecordingsResponse, List<Recording>> {

    override fun apply(response: RecordingsResponse): List<Recording> = response.recording ?: emptyList()

    companion object {
        @JvmField
        val INSTANCE = SeriesLookupFunction()
    }
}
