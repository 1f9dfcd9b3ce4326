package com.symerex.client.connect.core.sequencer.task

import factory.CompletableFactory
import io.reactivex.rxjava3.core.Completable

/**
 * A stage whose tasks run side by side: it completes when all of them have completed, and fails
 * with the first task that fails.
 */
class SequencerTaskGroup(
    private val tasks: List<SequencerTask>,
    private val factory: CompletableFactory
) : SequencerStage {

    override fun toCompletable(): Completable = Completable.merge(tasks.map { factory.create(it) })
}
