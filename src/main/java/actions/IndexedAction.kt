package actions

import com.symerex.client.connect.core.R
import com.symerex.client.connect.core.recording.seriesoptions.SeriesOptionsPresenter
import io.reactivex.rxjava3.functions.Action

/**
 * Runs once the series recording options have been saved: the progress goes, the user is told, the
 * recording action that opened the options ends as a series update (result 6), and the options
 * screen closes.
 */
class IndexedAction(private val presenter: SeriesOptionsPresenter) : Action {
    override fun run() {
        val controller = presenter.actionPresenter
        controller.hideProgress()
        controller.showMessage(controller.strings.getString(R.string.series_recording_options_saved))
        presenter.onActionResult(6, true)
        presenter.navigator.dismissChannelListAndPop()
    }
}
