/*
 * Applies a successful server result for a recording action on a program to the local recording
 * store, and ignores any other result. It picks the transition to store, completes an unpersisted
 * recording from the program's details, stores it, emits it as content data and then notifies
 * listeners, in that order. The completing step may write into the copy that RecordingManager
 * already holds.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.util.Result2
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import io.reactivex.rxjava3.functions.Consumer

class RecordingFromProgramUpdater(private val action: String, private val recordingId: String?, private val programData: ProgramData) : Consumer<Result2<Recording>> {

    override fun accept(result: Result2<Recording>) {
        if (result is Result2.Success) {
            val data = result.value
            var finalTransitionAction = action

            // A soft delete that the server answers with an empty status is stored as a permanent
            // delete.
            if (action == "soft_delete" && StringUtils.isEmpty(data.recording_status)) {
                finalTransitionAction = "permanent_delete"
            }

            // Either delete of a recording in error is stored as a plain delete. This cannot clash
            // with the check above, because an error status is not empty.
            if ((action == "soft_delete" || action == "permanent_delete") && data.recording_status == "error") {
                finalTransitionAction = "delete"
            }

            val manager = RecordingManager
            // For actions on an existing recording, the watched flag comes from the local copy, or
            // is false when there is none.
            if (manager.isExistingRecordingAction(action)) {
                if (recordingId != null) {
                    data.is_watched = manager.getRecording(recordingId)?.is_watched ?: false
                }
            }

            var recording = data
            // Only a recording that is not yet persisted is completed from the program.
            if (!RecordingUtils.isRecordingPersisted(data)) {
                recording = fillIndividualRecordingFromProgram(programData, data)
            }
            // The store gets the adjusted transition, while listeners get the requested action.
            // The last argument is true when the program's content is unavailable.
            RecordingManager.modifyLocalIndividualRecordings(recording, finalTransitionAction, !ContentDataMapper.toContentData(programData).isAvailable)
            RecordingManager.contentSubject.onNext(ContentDataMapper.mapRecording(recording, programData, false))
            manager.notifyListeners(action, recording)
        }
    }

    /** Completes the recording, or its persisted copy, with the details of the program. */
    private fun fillIndividualRecordingFromProgram(data: ProgramData, fetched: Recording): Recording {
        // since the recording is already in the local db, we should be updating the field values from the database
        var recording = RecordingManager.getRecording(fetched.id)
        // A stored copy is used only when it is persisted; otherwise the fetched recording is
        // filled in place.
        if (recording == null || !RecordingUtils.isRecordingPersisted(recording)) {
            recording = fetched
        }

        if (action == "create") {
            // For create, a program that is already running is marked ongoing and its recording
            // starts now; a future program is scheduled from its own start time.
            recording.recording_status = if (RecordingUtils.isProgramOngoing(data)) "ongoing" else "scheduled"
            recording.recording_start_time = if (RecordingUtils.isProgramOngoing(data)) TimeUtils.currentTime() else data.start_time
        } else if (action == "cancel") {
            // For cancel, the status becomes completed when the program's content is no longer
            // available and is cleared otherwise. Other actions change neither field and are only
            // logged.
            recording.recording_status = if (!ContentDataMapper.toContentData(data).isAvailable) "completed" else ""
        } else {
            Logger2.getInstance().log(RecordingUtils.TAG, "fillIndividualRecordingFromProgram $action not matched")
        }

        // Each field below is copied from the program only when it is empty (zero for times), so
        // values already set are kept. Post-roll defaults to "0".
        if (StringUtils.isEmpty(recording.program_id)) {
            recording.program_id = data.id
        }
        if (StringUtils.isEmpty(recording.series_id)) {
            recording.series_id = data.series_id
        }
        if (StringUtils.isEmpty(recording.channel_id)) {
            recording.channel_id = data.channel_id
        }
        if (StringUtils.isEmptyCollection(recording.category)) {
            recording.category = data.category
        }
        if (StringUtils.isEmpty(recording.series_name)) {
            recording.series_name = data.series_name
        }
        if (StringUtils.isEmpty(recording.name)) {
            recording.name = data.name
        }
        if (StringUtils.isEmpty(recording.post_roll_duration)) {
            recording.post_roll_duration = "0"
        }
        if (StringUtils.isEmpty(recording.profile_id)) {
            recording.profile_id = AppManager.profileManager.getActiveProfileId()
        }
        if (StringUtils.isEmpty(recording.shared_ref_id)) {
            recording.shared_ref_id = data.shared_ref_id
        }
        if (recording.start_time == 0L) {
            recording.start_time = data.start_time
        }
        if (recording.end_time == 0L) {
            recording.end_time = data.end_time
        }
        if (StringUtils.isEmpty(recording.child_protection_rating)) {
            recording.child_protection_rating = data.child_protection_rating
        }
        if (StringUtils.isEmpty(recording.media_aspect_ratio)) {
            recording.media_aspect_ratio = data.media_aspect_ratio
        }
        // The deletion flags always follow the fetched recording, even when the stored copy is the
        // one returned.
        recording.delete_on_hold = fetched.delete_on_hold
        recording.do_not_delete = fetched.do_not_delete
        return recording
    }
}
