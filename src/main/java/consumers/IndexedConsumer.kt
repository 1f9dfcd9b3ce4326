package consumers

import com.symerex.client.connect.core.recording.RecordingExceptionDialogHelper
import com.symerex.client.connect.core.recording.seriesoptions.SeriesOptionsPresenter
import io.reactivex.rxjava3.functions.Consumer

/**
 * A failed save of the series recording options: the progress goes and the recording error alert
 * shows; the options screen stays open so the user can try again, and the recording action ends
 * without a change.
 */
class IndexedConsumer(private val presenter: SeriesOptionsPresenter) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        val controller = presenter.actionPresenter
        controller.hideProgress()
        RecordingExceptionDialogHelper(error, null, null, controller.strings, null).show()
        presenter.onActionResult(0, false)
    }
}
