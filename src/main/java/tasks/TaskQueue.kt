package tasks

import java.util.LinkedList

/**
 * Tasks started one after another, in the order they were queued; [kind] says which queue it is
 * (8: the sync after sign-in). [onFinished] is run once every queued task has been started.
 */
class TaskQueue(val kind: Int) {

    @JvmField
    val tasks: LinkedList<Task> = LinkedList()

    @JvmField
    var onFinished: Runnable? = null

    /** Starts the queued tasks in order, taking each off the queue, then runs [onFinished]. */
    fun start() {
        while (tasks.isNotEmpty()) {
            tasks.removeFirst().start()
        }
        onFinished?.run()
    }
}
