package tasks

/** A piece of work that is started once it may run. */
interface Task {
    fun start()
}
