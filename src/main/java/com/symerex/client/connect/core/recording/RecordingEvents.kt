package com.symerex.client.connect.core.recording

/** Events of the recording operations, told to a [Listener]. */
object RecordingEvents {

    /** Told when a recording operation ([event]) ended: [error] is null when it succeeded. */
    fun interface Listener {
        fun onRecordingEvent(event: Int, error: Throwable?)
    }
}
