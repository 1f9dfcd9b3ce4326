package com.symerex.client.rest

import com.symerex.client.rest.data.PermanentDeletedRecording

/** Outcome of a permanent delete of recordings: the service's answer, or the error it gave. */
sealed class PermanentDeletedRecordingResult {

    data class Success(val permanentDeletedRecordings: PermanentDeletedRecording) : PermanentDeletedRecordingResult()

    data class Failure(val error: Throwable) : PermanentDeletedRecordingResult()
}
