package app.mediasession

import android.view.View
import android.widget.LinearLayout
import actions.OnActionClickedListener
import androidx.fragment.app.FragmentActivity
import app.recording.ui.RecordingKeyBinder
import dispatch.FilterConfig
import io.reactivex.rxjava3.disposables.Disposable

/**
 * The overview row of a content that may be locked behind the parental PIN. When a record action's
 * status changes (DispatchCallback tag 0) the row's state and actions are shown again; while the
 * PIN check of the row's [Holder.pinEnforcer] runs, the loading view shows instead of the info and
 * the actions.
 */
class PinEnforcementCallback(
    activity: FragmentActivity?,
    recordingHelper: RecordingKeyBinder?,
    actionHandler: Any?,
    inline: Boolean
) : ContentOverviewPresenter(activity, recordingHelper, actionHandler, inline) {

    /** Where the row's action clicks go. */
    val actionListener: OnActionClickedListener get() = actionHandler as OnActionClickedListener

    /** Shows the recording state of the model's content. */
    fun updateState(holder: Holder, model: FilterConfig) {
        bindRecordingState(holder, model.content)
    }

    /** Shows the actions of the model's content. */
    fun updateView(holder: Holder, model: FilterConfig) {
        bindButtons(holder, model.content)
    }

    override fun createOverviewViewHolder(view: LinearLayout): OverviewViewHolder = Holder(view)

    class Holder(view: LinearLayout) : OverviewViewHolder(view) {
        /** The PIN check of the row's content. */
        val pinEnforcer = PinEnforcer()
        val infoView: View get() = description
        val actionsView: View get() = firstButton.parent as View
        val loadingView: View get() = loadingIndicator
        val primaryAction: View get() = firstButton
        val secondaryAction: View get() = secondButton
        val tertiaryAction: View get() = thirdButton
    }

    /** A PIN check in flight: its [subscription] is live until the check ends. */
    class PinEnforcer {
        var subscription: Disposable? = null
    }
}
