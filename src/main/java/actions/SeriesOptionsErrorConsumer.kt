package actions

import com.symerex.client.connect.core.recording.RecordingActionHandler
import com.symerex.client.connect.core.recording.RecordingController
import com.symerex.client.connect.core.recording.RecordingStatusCallback
import com.symerex.client.connect.core.recording.SeriesRecordingHolder
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer

/**
 * A failed load of a series' recording options: the recording error alert offers to load them
 * again, and cancelling it ends the action without a change.
 */
class SeriesOptionsErrorConsumer(
    private val handler: RecordingActionHandler,
    private val holder: SeriesRecordingHolder,
    private val statusCallback: RecordingStatusCallback
) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        handler.handleRecordingError(
            error,
            Action { handler.loadSeriesOptions(holder.contentData, statusCallback) },
            Action { RecordingController.cancelAction(statusCallback) },
            null
        )
    }
}
