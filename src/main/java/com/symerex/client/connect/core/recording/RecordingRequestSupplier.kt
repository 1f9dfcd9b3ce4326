/*
 * Builds a RecordingInput for one program and sends it through
 * RecordingManager.api.manageSingleRecording with the given session id, returning that call's
 * Single. Each optional field is set only when its value is non-empty. Blank or null inputs leave
 * that field as RecordingInput created it.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.AppManager
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.RecordingInput
import com.symerex.client.util.ContextInfoProvider
import com.symerex.client.util.StringUtils
import com.symerex.client.connect.core.util.Result2
import com.symerex.client.rest.data.Recording
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Supplier

class RecordingRequestSupplier(val programData: ProgramData,
                               val doNotDelete: Boolean?,
                               val recordingId: String?,
                               val postRollDuration: String?,
                               val sessionId: String) : Supplier<Single<Result2<Recording>>> {

    override fun get(): Single<Result2<Recording>> {
        val contentData = programData
        val sessionId = sessionId
        val request = RecordingInput()
        if(StringUtils.isNotEmpty(ContextInfoProvider.getDeviceId(AppManager.context))) {
            request.client_device_id = ContextInfoProvider.getDeviceId(AppManager.context)
        }
        if(StringUtils.isNotEmpty(contentData.id)) {
            request.program_id = (contentData.id)
        }
        val recordingId = recordingId
        if(StringUtils.isNotEmpty(recordingId)) {
            request.recording_id = (recordingId)
        }
        val postRollDuration = postRollDuration
        if(StringUtils.isNotEmpty(postRollDuration)) {
            request.post_roll_duration = (postRollDuration)
        }
        val isDoNotDelete = doNotDelete
        // A null flag skips this branch, and otherwise StringUtils.isTrue decides. When the branch
        // runs, do_not_delete is set and both allow_repeat_recording and
        // carrier_confirmation_required are cleared to null.
        if(isDoNotDelete != null && StringUtils.isTrue(isDoNotDelete)) {
            request.do_not_delete = (isDoNotDelete)
            request.allow_repeat_recording = null
            request.carrier_confirmation_required = null
        }
        // map { it } copies providerTypes into a new list, so later changes to
        // RecordingManager.providerTypes do not alter this request.
        request.recording_devices = RecordingManager.providerTypes.map { it }
        return RecordingManager.api.manageSingleRecording(sessionId, request)
    }

}
