/*
 * Shows a long toast once a record operation ends, with the completion or failure text chosen by
 * the success flag set at construction and resolved through the controller's strings and context.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.R
import com.symerex.client.connect.core.ui.ToastHelper
import io.reactivex.rxjava3.functions.Action

/**
 * Displays record complete toast when record operation is completed successfully or failed.
 */
class RecordingResultToast(
    private val helper: RecordingController,
    private val success: Boolean
) : Action {
    override fun run() {
        val message = if (success) R.string.record_completion_message else R.string.record_completion_failed_message
        val recordingCompleteToast = helper.strings.getString(message)
        ToastHelper.show(helper.context, recordingCompleteToast, ToastHelper.Duration.LONG, 24)
    }
}
