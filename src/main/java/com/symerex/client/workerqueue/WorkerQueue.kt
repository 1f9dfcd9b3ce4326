package com.symerex.client.workerqueue

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * The app's background worker: one shared scheduled executor that runs tasks now or after a delay.
 */
object WorkerQueue {

    private val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    /** Work that takes one argument, run on the worker. */
    fun interface TaskCallback {
        fun run(arg: Any?)
    }

    /** A result sink: [block] is called with the value a task hands back. */
    class Callback(@JvmField val block: (Any?) -> Unit)

    object WorkerTaskWithArg {
        /** Runs callback with arg on the worker thread. */
        @JvmStatic
        fun execute(callback: TaskCallback, arg: Any?) {
            executor.execute { callback.run(arg) }
        }
    }

    /** The pending or running execution of a scheduled task. */
    class Work {
        @Volatile
        var future: ScheduledFuture<*>? = null

        /** True from scheduling until the task has finished (or was cancelled). */
        fun isUnderwayOrScheduled(): Boolean {
            val pending = future
            return pending != null && !pending.isDone
        }
    }

    /** A task that runs on the worker after a delay; [work] tells whether it is still pending. */
    abstract class ScheduledTask : Runnable {
        @JvmField
        val work: Work = Work()

        companion object {
            @JvmStatic
            fun schedule(task: ScheduledTask, delay: Long, unit: TimeUnit) {
                task.work.future = executor.schedule(task, delay, unit)
            }
        }
    }
}
