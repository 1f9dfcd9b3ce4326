package actions

import com.symerex.client.connect.core.R
import com.symerex.client.connect.core.recording.RecordingController
import com.symerex.client.connect.core.util.ImmutableMap
import io.reactivex.rxjava3.functions.Action

/**
 * Tells the user, with a long toast, that the recording of [title] was recovered. The handler
 * passes kind 3.
 */
class RecoverSuccessAction(private val kind: Int, private val helper: RecordingController, private val title: String?) : Action {
    override fun run() {
        helper.showMessage(helper.strings.format(R.string.recording_recovered_message, ImmutableMap.of(title, "{SERIES_TITLE}")))
    }
}
