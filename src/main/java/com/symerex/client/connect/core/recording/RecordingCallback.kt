package com.symerex.client.connect.core.recording

/**
 * Used to receive updates when being listened to.
 */
interface RecordingCallback {
    /** Called when recording data has changed.  */
    fun onChanged()
}
