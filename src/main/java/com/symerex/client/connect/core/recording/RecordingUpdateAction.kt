/*
 * Updates the logger's shared content info for a program, then logs a recording action through
 * RecordingManager.logRecordingInfo.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.rest.data.ProgramData
import io.reactivex.rxjava3.functions.Action

class RecordingUpdateAction(val programData: ProgramData,
                            val option: Boolean?,
                            val contentType: String?,
                            val referenceId: String?,
                            val action: String) : Action {

    override fun run() {
        val programData = programData

        val action = action

        val contentInfo = Logger2.getInstance().contentInfo
        val sharedRefId = programData.shared_ref_id
        // shared_ref_id is preferred, and metadata_root_id is used only when shared_ref_id is
        // null.
        contentInfo.update(contentType,
            false, "", sharedRefId ?: programData.metadata_root_id,
            referenceId, programData.channel_id)
        // For an update with a non-null option, true logs save and false logs remove_save. An
        // update with a null option, or any other action, logs the action string as given.
        val isUpdate = action == "update"
        if(isUpdate && option != null) {
            val actionParam = if(option) "save" else "remove_save"
            RecordingManager.logRecordingInfo(actionParam)
        } else {
            RecordingManager.logRecordingInfo(action)
        }

    }

}
