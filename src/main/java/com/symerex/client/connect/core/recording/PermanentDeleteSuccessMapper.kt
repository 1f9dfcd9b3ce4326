package com.symerex.client.connect.core.recording

import com.symerex.client.rest.PermanentDeletedRecordingResult
import com.symerex.client.rest.data.PermanentDeletedRecording

/** Wrap Success into PermanentDeletedRecordingResult.Success */
object PermanentDeleteSuccessMapper : ca.o_2<PermanentDeletedRecording, Any> {
    /**
     * The Any return type lets Success share one element type with PermanentDeleteErrorMapper's
     * Failure.
     */
    override fun apply(it: PermanentDeletedRecording): Any {
        return PermanentDeletedRecordingResult.Success(it)
    }
}
