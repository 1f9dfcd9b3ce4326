package com.symerex.client.connect.mobile.recordings.screens

import app.loginalert.ErrorListener
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.recording.ManageRecordingsViewModel

/**
 * The retry choice of the alert that reports a failed load of the recording manager: "Try again"
 * runs the load's retry action; giving up leaves the screen as it is.
 */
class RecordingErrorListener(private val error: ManageRecordingsViewModel.LoadError) : ErrorListener.RetryCallback {

    override fun onRetry() {
        error.retryAction.run()
    }

    override fun onCancel() {
        Logger2.getInstance().debug("RecordingErrorListener", "Load recording manager retry declined")
    }
}
