/*
 * Error consumers for Rx streams that log a throwable under one of two fixed messages, chosen by
 * mode. Mode 0 logs series recording load errors, and any other mode logs usage summary failures.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.log.Logger2
import io.reactivex.rxjava3.functions.Consumer

class RecordingErrorLogger2(val mode: Int) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        when (this.mode) {
            0 -> Logger2.getInstance().error(
                "RecordingLoader",
                "Error loading series recordings $throwable"
            )
            else -> Logger2.getInstance().error(
                RecordingManager.TAG,
                "Failed to load usage summary after all attempts to retry/fallback: $throwable"
            )
        }
    }

    /**
     * These are shared instances with no state of their own, so subscribers can reuse SERIES and
     * USAGE instead of creating new ones.
     */
    companion object {

        @JvmField
        val SERIES = RecordingErrorLogger2(0)

        @JvmField
        val USAGE = RecordingErrorLogger2(1)
    }
}
