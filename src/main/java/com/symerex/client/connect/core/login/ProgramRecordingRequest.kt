package com.symerex.client.connect.core.login

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.util.Result2
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.RecordingInput
import com.symerex.client.util.ContextInfoProvider
import com.symerex.client.util.StringUtils
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Supplier

/**
 * The server request of an action on an existing recording (RecordingManager.performRecordingAction),
 * built when the deferred call is subscribed. It fills the request as RecordingRequestSupplier does
 * for a program, taking the ids from the recording.
 */
class ProgramRecordingRequest(val recording: Recording,
                              val postRollDuration: String?,
                              val doNotDelete: Boolean?,
                              val action: String) : Supplier<Single<Result2<Recording>>> {

    override fun get(): Single<Result2<Recording>> {
        val request = RecordingInput()
        // Empty values are left unset on the request rather than sent as empty strings.
        val deviceId = ContextInfoProvider.getDeviceId(AppManager.context)
        if (StringUtils.isNotEmpty(deviceId)) {
            request.client_device_id = deviceId
        }
        if (StringUtils.isNotEmpty(recording.program_id)) {
            request.program_id = recording.program_id
        }
        if (StringUtils.isNotEmpty(recording.id)) {
            request.recording_id = recording.id
        }
        if (StringUtils.isNotEmpty(postRollDuration)) {
            request.post_roll_duration = postRollDuration
        }
        // Only an explicit true sets do_not_delete, and clears the repeat and confirmation flags.
        if (doNotDelete != null && StringUtils.isTrue(doNotDelete)) {
            request.do_not_delete = doNotDelete
            request.allow_repeat_recording = null
            request.carrier_confirmation_required = null
        }
        request.recording_devices = RecordingManager.providerTypes.map { it }
        return RecordingManager.api.manageSingleRecording(action, request)
    }
}
