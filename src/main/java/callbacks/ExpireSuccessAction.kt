package callbacks

import com.symerex.client.connect.core.R
import com.symerex.client.connect.core.recording.RecordingController
import io.reactivex.rxjava3.functions.Action

/**
 * Runs once an expired recording has been deleted: tells the user with a long toast. The handler
 * passes kind 13.
 */
class ExpireSuccessAction(private val helper: RecordingController, private val kind: Int) : Action {
    override fun run() {
        helper.showMessage(helper.strings.getString(R.string.recording_deleted_message))
    }
}
