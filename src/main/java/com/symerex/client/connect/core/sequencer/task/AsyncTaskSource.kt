package com.symerex.client.connect.core.sequencer.task

/**
 * A task that does its work in [execute] and reports the end later, through [taskComplete] or
 * [taskError], to the listener set on it.
 */
abstract class AsyncTaskSource {
    interface Listener {
        fun onCompleted()

        fun onError(ex: Throwable)
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    abstract fun execute()

    /** Reports that the work finished. */
    fun taskComplete() {
        listener?.onCompleted()
    }

    /** Reports that the work failed with [error]. */
    fun taskError(error: Throwable) {
        listener?.onError(error)
    }
}
