package com.symerex.client.connect.core.recording

/** Runs when the link to the recordings screen is followed. */
fun interface RecordingsLinkCallback {
    fun onExecute()
}
