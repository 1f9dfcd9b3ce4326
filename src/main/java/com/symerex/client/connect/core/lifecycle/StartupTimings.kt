package com.symerex.client.connect.core.lifecycle

import java.util.concurrent.ConcurrentHashMap

/**
 * Wall-clock marks of the app's startup, kept once per process. A step is marked once with
 * [markStep]; a span is measured between [start] and [end] of the same name.
 */
class StartupTimings {
    /** Step name to the time (ms) it was marked. */
    @JvmField
    val stamps = ConcurrentHashMap<String, Long>()

    /** Span name to the time (ms) it started. */
    private val starts = ConcurrentHashMap<String, Long>()

    /** Span name to its length (ms), set when the span ends. */
    private val durations = ConcurrentHashMap<String, Long>()

    /** Same map as [stamps]. */
    val marks: ConcurrentHashMap<String, Long>
        get() = stamps

    fun markStep(name: String) {
        stamps[name] = System.currentTimeMillis()
    }

    fun start(name: String) {
        starts[name] = System.currentTimeMillis()
    }

    /** Ends the span [name]; a span never started is not measured. */
    fun end(name: String) {
        val startedAt = starts[name] ?: return
        durations[name] = System.currentTimeMillis() - startedAt
    }

    /** The time [name] was marked, or 0 if it never was. */
    fun getTimeStamp(name: String): Long = stamps[name] ?: 0L

    /** The length of the span [name], or 0 if it has not ended. */
    fun getDuration(name: String): Long = durations[name] ?: 0L
}
