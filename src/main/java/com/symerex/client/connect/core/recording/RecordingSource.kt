package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.util.Result2
import com.symerex.client.rest.data.Recording
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/**
 * Defines the API for recording operations.
 */
interface RecordingSource {

    /** Returns the recording with the given program Id, wrapped in a result.  */
    fun getRecording(programId: String): Single<Result2<Recording>>

    /** Returns an observable providing series recording updates.  */
    fun getUpdates(): Observable<SeriesRecordingUpdate>

    /** Starts the data source so it can fetch updates.  */
    fun start(): Completable

    /**
     * Suspends progressive loading. An implementation may ignore it.
     */
    fun pause()

    /**
     * Continues loading that pause suspended. It may be a no-op.
     */
    fun resume()

    /** Gets the current status of this recording source.  */
    fun getStatus(): String
}
