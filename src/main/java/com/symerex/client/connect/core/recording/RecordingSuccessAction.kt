package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.R
import io.reactivex.rxjava3.functions.Action

/**
 * Tells the user that a record action went through: kind 0 after a recording was scheduled, kind 1
 * after it was deleted. Both are long toasts.
 */
class RecordingSuccessAction(private val kind: Int, private val helper: RecordingController) : Action {
    override fun run() {
        when (kind) {
            // The completion toast of a recording that went through.
            0 -> RecordingResultToast(helper, true).run()
            else -> helper.showMessage(helper.strings.getString(R.string.recording_deleted_message))
        }
    }
}
