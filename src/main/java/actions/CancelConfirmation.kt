package actions

import com.symerex.client.connect.core.R
import com.symerex.client.connect.core.recording.RecordingController
import com.symerex.client.connect.core.recording.RecordingStatusCallback
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer

/**
 * Asks before a live program's recording is cancelled; Yes runs the received action, No ends the
 * record action without a change. The handler passes kind 6.
 */
class CancelConfirmation(
    private val kind: Int,
    private val helper: RecordingController,
    private val recordActionCallback: RecordingStatusCallback
) : Consumer<Action> {
    override fun accept(continueCallback: Action) {
        helper.confirmAction(
            helper.strings.getString(R.string.bg_recording_cancel_program_msg),
            R.string.yesText,
            continueCallback,
            recordActionCallback
        )
    }
}
