package com.symerex.client.connect.core.sequencer.task

import io.reactivex.rxjava3.core.Completable

/** One stage of a login or startup sequence; stages are run one after another. */
interface SequencerStage {
    /** Runs the stage when subscribed; completes when the stage's work has completed. */
    fun toCompletable(): Completable
}
