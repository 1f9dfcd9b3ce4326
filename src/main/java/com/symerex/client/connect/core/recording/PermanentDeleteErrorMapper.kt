/*
 * Maps a permanent-delete error to a result value typed as Any, so it shares a type with the
 * success mapping.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.rest.PermanentDeletedRecordingResult
import com.symerex.client.connect.core.log.Logger2
import io.reactivex.rxjava3.functions.Function

/** Wrap Observable error into PermanentDeletedRecordingResult.Failure */
object PermanentDeleteErrorMapper : Function<Throwable, Any> {
    override fun apply(error: Throwable): Any {
        // Logs the throwable under RecordingManager.TAG first. The returned Failure keeps the
        // throwable, so a later consumer can still inspect it.
        Logger2.getInstance().error(RecordingManager.TAG, "permanentlyDeleteAllRec API error", error)
        return PermanentDeletedRecordingResult.Failure(error)
    }
}
