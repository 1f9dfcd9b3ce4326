package app.mediasession

import android.widget.LinearLayout
import actions.OnActionClickedListener
import androidx.fragment.app.FragmentActivity
import app.dispatch.SeriesContent
import app.recording.ui.RecordingKeyBinder

/**
 * The overview row of a series. When a record action's status changes (DispatchCallback, any tag
 * but 0) the row's state and actions are shown again for the series' content.
 */
class BeforePageChangeListener(
    activity: FragmentActivity?,
    recordingHelper: RecordingKeyBinder?,
    actionHandler: Any?,
    inline: Boolean
) : ContentOverviewPresenter(activity, recordingHelper, actionHandler, inline) {

    /** Where the row's action clicks go. */
    val actionListener: OnActionClickedListener get() = actionHandler as OnActionClickedListener

    /** Shows the recording state of the series' content. */
    fun updateState(holder: Holder, model: SeriesContent) {
        bindRecordingState(holder, model)
    }

    /** Shows the actions of the series' content. */
    fun updateView(holder: Holder, model: SeriesContent) {
        bindButtons(holder, model)
    }

    override fun createOverviewViewHolder(view: LinearLayout): OverviewViewHolder = Holder(view)

    class Holder(view: LinearLayout) : OverviewViewHolder(view)
}
