/*
 * Chooses the observable each time a RecordingDataSource subscription starts. It clears hasMore
 * first. A zero quota gives an empty stream and an unsupported request type gives an error. The
 * supported type builds the series cursor lazily and streams through RecordingSourceOnSubscribe.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.recording.QuotaType
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.ui.alert.SimpleException
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Supplier

/**
 * Supplies the recordings observable for a [RecordingDataSource] request.
 */
internal class RecordingSourceSupplier(
    private val owner: RecordingDataSource,
    private val requestType: RecordingRequestType?,
    private val requestData: RecordingRequestData
) : Supplier<Observable<ContentData>> {

    override fun get(): Observable<ContentData> {
        // Cleared first, so the empty and error paths leave it false; only the paging code sets it
        // again.
        owner.hasMore = false
        if (RecordingManager.quotaType === QuotaType.ZERO) {
            return Observable.empty()
        }
        // Only the request type with ordinal 3 is supported.
        if (requestType?.ordinal == 3) {
            // An existing cursor is kept, so a new subscription continues paging instead of
            // restarting.
            if (owner.recordingCursor == null) {
                owner.recordingCursor = owner.MovieOrSeriesRecordingCursor(
                    owner.pageSize, owner.createSeriesFilter()
                )
            }
            return Observable.create(
                RecordingSourceOnSubscribe(owner, requestData)
            )
        }
        return Observable.error(SimpleException("This type of ContentData is not supported"))
    }
}
