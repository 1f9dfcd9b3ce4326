package com.symerex.client.connect.core.recording

import app.dispatch.RunnableDispatcher
import app.dispatch.CallbackDispatcher2
import app.recordings2.RecordingRepository
import app.series.SwitchSupplier
import com.symerex.client.connect.core.util.Result2
import com.symerex.client.rest.data.Recording
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Supplier
import app.rx.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import lookup.RecordingQuery
import persistence.RecordingStorage
import com.symerex.client.util.TimeUtils
import util.rx.PausableSubscriber

/**
 * Manages the loading and querying of Recordings.
 */
class RecordingManager2(
    val api: RecordingRepository,
    val storage: RecordingStorage
) : RecordingStatusSource {

    /** Loads recordings from the recording repository in pages.  */
    private lateinit var progressiveRecordingLoader: ProgressiveRecordingLoader

    /** Publishes series recording updates.  */
    val updates = PublishSubject.create<SeriesRecordingUpdate>()

    /** Keeps track of its status.  */
    private var status = "not_started"

    class PendingState {
        var value: String? = null
    }

    override fun getRecording(programId: String): Single<Result2<Recording>> {
        // Deferred, so the lookup runs again on each subscription.
        return Single.defer(RecordingQuery(6, this, programId))
    }

    override fun getUpdates(): Observable<SeriesRecordingUpdate> {
        return updates
    }

    override fun start(): Completable {
        // Each call creates a new loader. Pause and resume act on the one created last.
        progressiveRecordingLoader = ProgressiveRecordingLoader()

        val seriesLoad = Single.defer(SwitchSupplier(this, 2) as Supplier<SingleSource<Any>>)
            .doOnSuccess(CallbackDispatcher2(this, 16))
            .doOnError(RecordingErrorLogger2.SERIES)
            .ignoreElement()
            .subscribeOn(Schedulers.io())
        val loader = progressiveRecordingLoader
        // Completes when both the series load and the progressive load finish. Status becomes
        // in_progress only on subscription, after the loader above is assigned. Errors set status
        // to error and complete instead of failing.
        return Completable.merge(listOf(
            seriesLoad,
            // Also load updates progressively from the recording repo. Note that this is performed on the io scheduler.
            Completable.fromObservable(
                loader.pauseSubject
                    .doOnSubscribe(ProgressiveLoadStarter<Any>(loader))
                    .doOnDispose(RunnableDispatcher(loader, 7))
            ).subscribeOn(Schedulers.io())
        )).doOnSubscribe { status = "in_progress" }
            .doOnDispose(ManageRecordingsRunnable(this, 2))
            .doOnError { status = "error" }
            .onErrorComplete()
    }

    override fun pause() {
        // The in_progress check keeps pause from touching the lateinit loader before start() has
        // been subscribed.
        if (status == "in_progress") {
            progressiveRecordingLoader.subscriber.paused = true
        }
    }

    override fun resume() {
        if (status == "in_progress") {
            val subscriber = progressiveRecordingLoader.subscriber
            // Only a paused subscriber requests again, so repeated resume calls add no extra
            // demand.
            if (subscriber.paused) {
                subscriber.paused = false
                subscriber.request(1L)
            }
        }
    }

    override fun getStatus(): String {
        return status
    }

    /** Sets the status from outside, such as "completed" when the loading is disposed. */
    override fun setStatus(status: String) {
        this.status = status
    }

    // Helper class for fetching recordings progressively.
    inner class ProgressiveRecordingLoader {

        /** Completes or fails when progressive loading ends.  */
        val pauseSubject = PublishSubject.create<Boolean>()

        /** When this load started: stored recordings the load did not update are removed at its end. */
        val loadStartTime = TimeUtils.now()

        val subscriber: PausableSubscriber<List<Recording>?> = object : PausableSubscriber<List<Recording>?>() {
            override fun onItem(recordings: List<Recording>?) {
                if (recordings != null) {
                    // Null pages are skipped, and recordings with status "error" are never stored.
                    storage.addRecordings(recordings.filterNot { it.recording_status == "error" })
                }
            }

            override fun onError(t: Throwable?) {
                if (t != null) {
                    pauseSubject.onError(t)
                }
            }

            override fun onComplete() {
                // Storage is pruned before pauseSubject completes, so the Completable from start()
                // finishes only after pruning.
                storage.removeRecordingsBefore(loadStartTime)
                pauseSubject.onComplete()
            }
        }

        /** The manager that owns this loader.  */
        val outer: RecordingManager2
            get() = this@RecordingManager2
    }
}
