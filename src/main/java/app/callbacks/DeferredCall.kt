package app.callbacks

/** A call put off until later, as a posted task runs it. */
fun interface DeferredCall {
    fun invoke()
}
