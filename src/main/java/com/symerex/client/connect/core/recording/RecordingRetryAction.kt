package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.PermanentDeletedRecording
import io.reactivex.rxjava3.functions.Action

/**
 * Retry offered after a permanent delete of recordings left some of them (kind 1): the programs
 * that failed are deleted again through [handler], which reports to [statusCallback] as the first
 * attempt did.
 */
class RecordingRetryAction(
    private val handler: RecordingActionHandler,
    private val result: PermanentDeletedRecording,
    private val statusCallback: RecordingStatusCallback,
    private val kind: Int
) : Action {
    override fun run() {
        handler.checkRecordingStates(result.failedProgramIds, statusCallback)
    }
}
