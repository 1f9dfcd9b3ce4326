/*
 * Applies a successful server result for an action on a known recording to the local store,
 * falling back to the caller's recording rather than filling one from program details. The stored
 * status for create and cancel is derived from whether that recording is in a scheduled state, and
 * listeners receive the requested action.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.util.Result2
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording
import com.symerex.client.util.StringUtils
import io.reactivex.rxjava3.functions.Consumer

class RecordingStateUpdater(private val recording: Recording, private val action: String) : Consumer<Result2<Recording>> {

    override fun accept(result: Result2<Recording>) {
        if (result is Result2.Success) {
            var finalTransitionAction = action
            val data = result.value

            if (action == "soft_delete" && StringUtils.isEmpty(data.recording_status)) {
                finalTransitionAction = "permanent_delete"
            }

            // This error check reads the caller's recording, not the server result.
            if ((action == "soft_delete" || action == "permanent_delete") && recording.recording_status == "error") {
                finalTransitionAction = "delete"
            }

            val manager = RecordingManager
            val isModifying = manager.isExistingRecordingAction(action)
            if (isModifying) {
                data.is_watched = recording.is_watched ?: false
            }

            // Server data is used when it is persisted, otherwise the caller's recording. For
            // example, create on a scheduled recording stores scheduled, and on any other stores
            // ongoing.
            val recording = if (RecordingUtils.isRecordingPersisted(data)) data else this.recording
            val isAvailable = RecordingUtils.isScheduledState(recording)
            if ("cancel" == action) {
                recording.recording_status = if (isAvailable) "" else "completed"
            } else if ("create" == action) {
                recording.recording_status = if (isAvailable) "scheduled" else "ongoing"
            }

            RecordingManager.modifyLocalIndividualRecordings(recording, finalTransitionAction, !isAvailable)

            RecordingManager.contentSubject.onNext(ContentDataMapper.mapRecording(recording, null as ProgramData?, false))

            manager.notifyListeners(action, recording)
        }
    }
}
