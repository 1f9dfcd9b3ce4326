package tasks

/** What runs once a step's [AsyncResult] is complete, giving the result of the next step. */
fun interface ResultContinuation {
    fun then(task: Any?): AsyncResult
}
