package com.symerex.client.connect.core.recording

/**
 * Schedules recordings. The subscription that schedules one is handed to it when it starts.
 */
class RecordingScheduler {

    /**
     * The recording options offered for a content while they load: [hasError] is set once
     * loading them failed (the error itself is not kept).
     */
    class RecordingOptions {
        @JvmField
        var hasError: Boolean = false
    }
}
