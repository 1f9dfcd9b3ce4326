package actions

import com.symerex.client.connect.core.R
import com.symerex.client.connect.core.recording.RecordingController
import com.symerex.client.connect.core.recording.RecordingStatusCallback
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer

/**
 * Asks before a running recording is stopped; Stop runs the received action, No ends the record
 * action without a change. The handler passes kind 4.
 */
class StopConfirmation(
    private val kind: Int,
    private val helper: RecordingController,
    private val recordActionCallback: RecordingStatusCallback
) : Consumer<Action> {
    override fun accept(continueCallback: Action) {
        helper.confirmAction(
            helper.strings.getString(R.string.stop_recording_confirm_title),
            R.string.recording_stop_button,
            continueCallback,
            recordActionCallback
        )
    }
}
