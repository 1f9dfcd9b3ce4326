/*
 * Handles a permanent-delete response in two steps. First, for each successfully deleted program
 * ID, it logs a "Deleted Recording" event built from the locally stored recording. Then it removes
 * those IDs from local storage. Each step has its own try block, so an exception while logging
 * does not prevent the local delete.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.media.RecordingEvent
import com.symerex.client.rest.data.PermanentDeletedRecording
import io.reactivex.rxjava3.functions.Consumer

class DeletedRecordingEventLogger(
    private val source: String,
    private val kind: Int) : Consumer<PermanentDeletedRecording> {

    override fun accept(model: PermanentDeletedRecording) {
        try {
            for (programId in model.successProgramIds) {
                val recording = RecordingManager.storage.findRecording(programId)
                if (recording != null) {
                    val contentInfo = Logger2.getInstance().contentInfo
                    contentInfo!!.update(recording, "NA")
                    contentInfo.ProgramID = programId
                    Logger2.getInstance().logEvent(RecordingEvent("Deleted Recording", null, source, false))
                } else {
                    Logger2.getInstance().info(RecordingManager.TAG, "Recording not found for programId=$programId while logging delete event")
                }
            }
        } catch (e: Exception) {
            Logger2.getInstance().error(RecordingManager.TAG, "Failed to log deleted recording event", e)
        }
        // Logging has to come first, because findRecording can only find a recording while it is
        // still in local storage.
        try {
            if (!model.successProgramIds!!.isEmpty()) {
                RecordingManager.storage.deleteRecordings(model.successProgramIds)
            }
        } catch (e: Exception) {
            Logger2.getInstance().error(RecordingManager.TAG, "Failed to remove recordings from local DB", e)
        }

    }

    override fun toString(): String {
        // With kind 1 the text is the source in angle brackets: source "guide" gives "<guide>".
        // Any other kind uses Object's default.
        return when (kind) {
            1 -> "<$source>"
            else -> super.toString()
        }
    }

}
