package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.PermanentDeletedRecording
import io.reactivex.rxjava3.functions.Consumer

/**
 * Applies a permanent-delete response of the request [requestId] locally: kind 0 removes the
 * programs the server deleted from the recording storage and tells the recording listeners.
 */
class RecordingCallbackDispatcher(val requestId: String, val kind: Int) : Consumer<PermanentDeletedRecording> {

    override fun accept(result: PermanentDeletedRecording) {
        when (kind) {
            else -> {
                // Failed programs stay in storage; nothing is notified when none was deleted.
                if (result.successProgramIds.isNotEmpty()) {
                    RecordingManager.storage.deleteRecordings(result.successProgramIds)
                    RecordingManager.notifyListeners("delete", null)
                }
            }
        }
    }
}
