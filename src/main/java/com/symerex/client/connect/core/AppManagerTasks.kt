package com.symerex.client.connect.core

/**
 * The tasks that set up the app's managers while the app starts (AppManager init tasks).
 */
object AppManagerTasks {
    /** Something that can be run once, for example from a background callable. */
    interface Action {
        fun execute()
    }

    /** One init task; subclasses put their work in [execute]. */
    abstract class Task : Action

    /** Runs its tasks one after another, in list order. */
    class CompositeTask(val tasks: List<Task>) : Task() {
        override fun execute() {
            for (task in tasks) {
                task.execute()
            }
        }
    }
}
