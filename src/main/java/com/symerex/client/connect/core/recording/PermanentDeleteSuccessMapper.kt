/*
 * Counterpart of PermanentDeleteErrorMapper: a successful delete response becomes a Success, so
 * both outcomes share the PermanentDeletedRecordingResult type.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.rest.PermanentDeletedRecordingResult
import com.symerex.client.rest.data.PermanentDeletedRecording
import io.reactivex.rxjava3.functions.Function

/** Wrap Success into PermanentDeletedRecordingResult.Success */
object PermanentDeleteSuccessMapper : Function<PermanentDeletedRecording, Any> {
    override fun apply(it: PermanentDeletedRecording): Any {
        return PermanentDeletedRecordingResult.Success(it)
    }
}
