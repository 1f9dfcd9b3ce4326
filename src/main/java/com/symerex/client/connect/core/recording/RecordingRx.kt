package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.ProgramResponse
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer

/** Small Rx helpers of the recording requests. */
object RecordingRx {

    /** For chains subscribed only for their side effects: the result is dropped. */
    @JvmField
    val ignoreResult: Consumer<Any> = Consumer { }

    /** The programs of each program details response; a response without programs gives an empty list. */
    fun mapResponse(responses: Observable<ProgramResponse>): Observable<List<ProgramData>> =
        responses.map { response -> response.programs ?: emptyList() }
}
