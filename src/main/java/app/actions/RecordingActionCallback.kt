package app.actions

import app.recording.ui.ManageRecordingsFragment2
import com.symerex.client.connect.core.recording.RecordingStatusCallback

/**
 * Hears the outcome of the recording actions taken on a screen that another screen opened, for
 * that other screen (the owner). Kind 9: the TV manage-recordings screen, whose lists are loaded
 * again after a successful action on a movie opened from it.
 */
class RecordingActionCallback(@JvmField val owner: Any?, @JvmField val kind: Int) : RecordingStatusCallback {

    override fun onStatusChanged(resultCode: Int, id: String?, success: Boolean) {
        if (success) {
            (owner as ManageRecordingsFragment2).viewModel.onChanged()
        }
    }
}
