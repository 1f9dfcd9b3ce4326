/*
 * Runs one of four jobs, chosen by kind, when an RxJava Action fires. owner, argument and extra
 * are cast to the types that kind expects. Kind 0 fills a badge's accessibility text into a view's
 * description, kind 1 finishes a parental controls toggle, kind 2 hands recording ids to a state
 * check, and any other kind starts playback of a Uri. BadgePresenter uses kind 0 as a completion
 * action, so it runs only after a bind completes without error.
 */
package app.badge

import android.net.Uri
import android.view.View
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.browse.ParentalControlEvent
import com.symerex.client.connect.core.media.params.PlaybackConfiguration
import com.symerex.client.connect.core.parental.ParentalControlsUseCasePerformer
import com.symerex.client.connect.core.parental.ParentalControlsView
import com.symerex.client.connect.core.presenters.BadgeView
import com.symerex.client.connect.core.recording.RecordingActionHandler
import com.symerex.client.connect.core.recording.RecordingStatusCallback
import app.mediasession.callback.MediaSession
import app.mediasession.callback.RxSchedulers
import io.reactivex.rxjava3.functions.Action

class TaskRunnable : Action {

    /**
     * Kind selects the branch in run; the meaning of owner, argument and extra depends on it.
     */
    val kind: Int
    val owner: Any
    val argument: Any
    val extra: Any?

    constructor(
        owner: Any,
        argument: Any,
        extra: Any?,
        kind: Int,
    ) {
        this.kind = kind
        this.owner = owner
        this.argument = argument
        this.extra = extra
    }

    /**
     * Fixes kind 1, with the toggle lambda as argument and a follow-up Action as extra.
     */
    constructor(
        owner: ParentalControlsUseCasePerformer,
        argument: () -> Unit,
        extra: Action,
    ) : this(owner, argument, extra, 1)

    override fun run() {
        when (kind) {
            // Fills the accessibility info of the badge into the content description
            0 -> {
                // Skipped without a target view or with accessibility disabled. Each "{}" in the
                // current description is replaced by the badge's text, so "Movie {}" with "Live"
                // becomes "Movie Live". A null description becomes the text "null", which has no
                // placeholder.
                val badgeView = argument as BadgeView
                val targetView = extra as View?
                if (targetView != null && AppManager.features.getAccessibility().isEnabled()) {
                    val a11yInfo = badgeView.getAccessibilityInfo()
                    targetView.contentDescription = targetView.contentDescription.toString()
                        .replace("{}", a11yInfo)
                }
            }
            // Finishes a parental controls toggle
            1 -> {
                // Pending is cleared before the lambda runs, and the model is read only
                // afterwards, so the logged ON or OFF reflects state after the lambda. The view is
                // told about disabling only on OFF, is always refreshed and has its progress
                // hidden, and the callback runs last.
                val performer = owner as ParentalControlsUseCasePerformer
                val callback = extra as Action
                performer.pending = false
                (argument as () -> Unit).invoke()
                val model = performer.model
                val pcState = if (model.isParentalControlEnabled()) "ON" else "OFF"
                Logger2.getInstance().logEvent(ParentalControlEvent(pcState))
                if (pcState == "OFF") {
                    (performer.viewInterface as ParentalControlsView).onParentalControlsDisabled()
                }
                (performer.viewInterface as ParentalControlsView).refreshState()
                (performer.viewInterface as ParentalControlsView).hideProgress()
                callback.run()
            }
            // Delegates the id list and callback to the handler unchanged.
            2 -> {
                (owner as RecordingActionHandler).checkRecordingStates(
                    argument as List<String>,
                    extra as RecordingStatusCallback,
                )
            }
            // Loads the media into the session
            else -> {
                // Reached for every kind other than 0, 1 and 2.
                val wrapper = owner as RxSchedulers.MediaSessionWrapper
                val session = wrapper.getSession()
                val config = extra as PlaybackConfiguration
                session.startPlaybackForUri(argument as Uri, config)
            }
        }
    }
}
