package app.deferred

/** Hosts work put off to a later turn of the main loop; [onDeferredRun] runs it. */
interface DeferredHost {
    fun onDeferredRun()
}
