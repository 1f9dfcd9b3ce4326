package tasks

/**
 * The result of a step that ends later: complete once [setResult] or [setError] was called. A
 * [Source] makes one and completes it.
 */
class AsyncResult {

    var result: Any? = null
        private set

    var error: Throwable? = null
        private set

    var isCompleted = false
        private set

    /** Completes the result with [value]; false when it was already complete. */
    fun setResult(value: Any?): Boolean {
        if (isCompleted) return false
        result = value
        isCompleted = true
        return true
    }

    /** Completes the result with [e]; false when it was already complete. */
    fun setError(e: Throwable): Boolean {
        if (isCompleted) return false
        error = e
        isCompleted = true
        return true
    }

    /** Where a pending [task] is completed from. */
    class Source {
        val task = AsyncResult()
    }
}
