package com.symerex.client.connect.core.recording

/** Told when a recording options view is closed. */
interface RecordingCloseListener {
    fun onClose()
}
