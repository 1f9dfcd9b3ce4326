package com.symerex.client.connect.core.datasources

import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe

/**
 * Emits one page of a [RecordingDataSource]'s recordings for [requestData]: reads the source's
 * cursor batch by batch, through [RecordingDataSource.subscribeRecordings], until the page has
 * collected pageSize items that pass the request's filter or the cursor runs out.
 */
internal class RecordingSourceOnSubscribe(
    private val owner: RecordingDataSource,
    private val requestData: RecordingRequestData
) : ObservableOnSubscribe<ContentData> {

    override fun subscribe(emitter: ObservableEmitter<ContentData>) {
        // The items of this page so far; every subscription starts a new page.
        RecordingDataSource.subscribeRecordings(owner, emitter, requestData, ArrayList())
    }
}
