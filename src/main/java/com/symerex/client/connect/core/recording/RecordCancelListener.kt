package com.symerex.client.connect.core.recording

import android.content.DialogInterface

/**
 * Calls callback to cancel the record action if the dialog is cancelled.
 */
class RecordCancelListener(private val helper: RecordingController, private val recordActionCallback: RecordingStatusCallback) : DialogInterface.OnCancelListener {
    /**
     * Cancelling the dialog, as opposed to pressing a button, cancels the pending record action
     * through its callback.
     */
    override fun onCancel(di: DialogInterface) {
        RecordingController.cancelAction(recordActionCallback)
    }
}
