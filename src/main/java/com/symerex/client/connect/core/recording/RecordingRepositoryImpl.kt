/*
 * A recording source that, on each subscription to start, loads the full recording list, stores
 * single recordings and series recordings, and broadcasts each series change as a
 * SeriesRecordingUpdate. Its state string moves from not_started to in_progress on subscribe, then
 * to completed or error, and getStatus reports it. Single lookups go to RecordingLookupSupplier,
 * which is given this repository. resume and pause do nothing.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.util.Result2
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.RecordingMaster
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Supplier
import io.reactivex.rxjava3.subjects.PublishSubject
import app.recordings2.RecordingRepository
import recordinglookup.RecordingLookupSupplier
import persistence.RecordingStorage

class RecordingRepositoryImpl : RecordingSource {
    /**
     * A PublishSubject delivers only the updates emitted after a subscriber attaches, so
     * getUpdates callers never see earlier ones.
     */
    val recordingUpdates: PublishSubject<SeriesRecordingUpdate> = PublishSubject.create()
    var state: String = "not_started"
    val api: RecordingRepository
    val storage: RecordingStorage


    constructor (api: RecordingRepository, storage: RecordingStorage){
        this.api = api
        this.storage = storage
    }

    override fun getRecording(
        programId: String
    ): Single<Result2<Recording>> {
        // Single.defer runs the supplier again on each subscription, so the lookup happens at
        // subscribe time rather than when this method is called.
        return Single.defer(RecordingLookupSupplier(this, programId))
    }

    override fun getUpdates(): Observable<SeriesRecordingUpdate> {
        return recordingUpdates
    }

    override fun getStatus(): String {
        return state
    }


    override fun resume() {

    }


    override fun pause() {

    }

    override fun start(): Completable {
        @Suppress("UNCHECKED_CAST")
        val supplier = RecordingSupplier(this, 0) as Supplier<SingleSource<RecordingMaster>>
        // fromSingle drops the RecordingMaster value, so the Completable only signals success or
        // failure. Storing the data and emitting updates are side effects done in doOnSuccess.
        return Completable.fromSingle(
            Single.defer(supplier)
                .doOnSuccess { recordingMaster ->
                    val recordingsResponse = recordingMaster.recordings
                    val seriesRecordingsResponse = recordingMaster.seriesRecordings
                    // Either part may be null at two levels. A missing part is skipped, and the
                    // other part is still handled.
                    if (recordingsResponse != null) {
                        val recording = recordingsResponse.recording
                        if (recording != null) {
                            storage.addRecordings(recording)
                        }
                    }
                    if (seriesRecordingsResponse != null) {
                        val seriesRecording = seriesRecordingsResponse.series_recording
                        if (seriesRecording != null) {
                            // The update must be built from the stored series list before
                            // saveSeriesRecordings overwrites it, or the previous list is lost.
                            val seriesRecordingUpdate: SeriesRecordingUpdate =
                                SeriesRecordingUpdate(storage.getAllSeriesRecordings(), seriesRecording)
                            storage.saveSeriesRecordings(seriesRecording)
                            // The update is emitted after saving, so a subscriber that reads
                            // storage sees the new list.
                            recordingUpdates.onNext(seriesRecordingUpdate)
                        }
                    }
                    // State becomes completed even when both parts were null, so completed means
                    // the call succeeded, not that any data arrived.
                    state = "completed"
                }
                .doOnSubscribe {
                    state = "in_progress"
                }
                .doOnError {
                    // doOnError only records the state, and the error still reaches the
                    // subscriber.
                    state = "error"
                })
    }
}
