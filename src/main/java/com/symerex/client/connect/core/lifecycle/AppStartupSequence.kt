package com.symerex.client.connect.core.lifecycle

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
}
