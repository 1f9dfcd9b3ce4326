package com.symerex.client.connect.core.lifecycle

import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.sequencer.task.AsyncTaskSource
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * The app's startup sequence. Screens wait on [completion], which completes when the running
 * sequence finishes: then the state becomes [SequenceState.INITIALIZED], [subject] is completed
 * and replaced by a fresh one, and [completion] is rebuilt from it for the next run.
 */
class AppStartupSequence {
    enum class SequenceState {
        NOT_INITIALIZED,
        INITIALIZED
    }

    @JvmField
    var state = SequenceState.NOT_INITIALIZED

    /** True from the start of a run until it finishes. */
    @JvmField
    var isRunning = false

    /** Completed when the current run finishes. */
    @JvmField
    var subject: PublishSubject<Any> = PublishSubject.create()

    /** Completes when the current run finishes; cache() replays that to late subscribers. */
    @JvmField
    var completion: Completable = Completable.fromObservable(subject.cache())

    fun isFinished(): Boolean = state == SequenceState.INITIALIZED

    /**
     * Runs [tasks] one after another; a task that reports [SequencerTask.isCompleted] is not
     * executed. When all have completed the sequence is finished ([finish]); when one fails, the
     * rest are not run, everything waiting on [completion] gets the error, the sequence stays
     * NOT_INITIALIZED so it can be started again, and [onError] runs.
     */
    fun start(tasks: List<SequencerTask>, onError: (Throwable) -> Unit) {
        isRunning = true
        timings.start("startup")
        Completable.concat(tasks.map { taskCompletable(it) })
            .subscribe({ finish() }, { error ->
                Logger2.getInstance().error("Startup Sequence", "Startup sequence failed: {}", error)
                isRunning = false
                subject.onError(error)
                subject = PublishSubject.create()
                completion = Completable.fromObservable(subject.cache())
                onError(error)
            })
    }

    /**
     * Marks the sequence finished: the startup time is measured, the state becomes INITIALIZED and
     * everything waiting on [completion] completes. The same steps as DispatchRunnable kind 7.
     */
    fun finish() {
        isRunning = false
        startupTimer.end("startup")
        state = SequenceState.INITIALIZED
        // The old subject is completed before it is replaced, so everything already waiting on it
        // finishes; completion then waits on the fresh subject for the next run.
        subject.onComplete()
        subject = PublishSubject.create()
        completion = Completable.fromObservable(subject.cache())
    }

    /** Completes when [task] reports completion, at once if it already is completed. */
    private fun taskCompletable(task: SequencerTask): Completable = Completable.defer {
        if (task.isCompleted()) {
            Completable.complete()
        } else {
            Completable.create { emitter ->
                task.setListener(object : AsyncTaskSource.Listener {
                    override fun onCompleted() {
                        emitter.onComplete()
                    }

                    override fun onError(ex: Throwable) {
                        emitter.onError(ex)
                    }
                })
                task.execute()
            }
        }
    }

    companion object {
        /** Marks and spans of this process's startup ("startup", "login", "first_screen"...). */
        @JvmField
        val timings = StartupTimings()

        /** Same as [timings]. */
        val startupTimer: StartupTimings
            get() = timings

        /** Same as [timings]. */
        val tracker: StartupTimings
            get() = timings

        /** Set once the startup performance event has been sent, so it is sent once per process. */
        @JvmField
        var performanceLogged = false
    }
}
