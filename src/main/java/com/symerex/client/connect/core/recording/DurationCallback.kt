package com.symerex.client.connect.core.recording

/** Told the recording duration picked in the options, or that the picker closed. */
interface DurationCallback {
    fun onDurationSelected(duration: Int)

    fun onDismissed()
}
