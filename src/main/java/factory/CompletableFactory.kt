package factory

import com.symerex.client.connect.core.sequencer.task.AsyncTaskSource
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import io.reactivex.rxjava3.core.Completable

/** Turns the tasks of the login and startup sequences into Completables. */
class CompletableFactory {

    /**
     * A Completable that executes [task] when subscribed and completes or fails when the task
     * reports so. A [SequencerTask] that is already completed is not executed, and completes at
     * once.
     */
    fun create(task: AsyncTaskSource): Completable = Completable.defer {
        if (task is SequencerTask && task.isCompleted()) {
            Completable.complete()
        } else {
            Completable.create { emitter ->
                task.setListener(object : AsyncTaskSource.Listener {
                    override fun onCompleted() {
                        emitter.onComplete()
                    }

                    override fun onError(ex: Throwable) {
                        emitter.tryOnError(ex)
                    }
                })
                task.execute()
            }
        }
    }
}
