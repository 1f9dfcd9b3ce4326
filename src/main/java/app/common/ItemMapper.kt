package app.common

import com.symerex.client.connect.core.recording.RecordingStatusCallback

/**
 * The kind fixes the role. Kind 29: the status callback of the series and movie rows of the TV
 * manage-recordings screen; like CallbackDispatcher's status callbacks it does nothing with the
 * outcome, since the screen loads its lists again each time it resumes.
 */
class ItemMapper(@JvmField val kind: Int) : RecordingStatusCallback {

    override fun onStatusChanged(resultCode: Int, id: String?, success: Boolean) {
        // No-Op
    }
}
