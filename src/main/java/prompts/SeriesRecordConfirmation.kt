package prompts

import com.symerex.client.connect.core.R
import com.symerex.client.connect.core.recording.RecordingController
import com.symerex.client.connect.core.recording.RecordingStatusCallback
import com.symerex.client.connect.core.util.ImmutableMap
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer

/**
 * Asks before every episode of the series [title] is scheduled; Record runs the received action,
 * No ends the record action without a change. The handler passes kind 4.
 */
class SeriesRecordConfirmation(
    private val helper: RecordingController,
    private val title: String?,
    private val recordActionCallback: RecordingStatusCallback,
    private val kind: Int
) : Consumer<Action> {
    override fun accept(continueCallback: Action) {
        helper.confirmAction(
            helper.strings.format(R.string.record_series_confirm_title, ImmutableMap.of(title, "{SERIES_TITLE}")),
            R.string.recording_record_button,
            continueCallback,
            recordActionCallback
        )
    }
}
