/*
 * Adjusts PlaybackController for the mobile controls: after each base update it sends the captions
 * state to the media controller and shows or hides the fast-forward and rewind buttons.
 */
package app.mobile.callbacks

import android.support.v4.media.session.MediaControllerCompat
import app.controls.PlaybackController
import app.media2.CaptionState
import app.mediasession.callback.CustomActionHandler
import com.symerex.client.connect.mobile.playback.MobilePlaybackControlsView

class MobilePlaybackController(
    context: androidx.fragment.app.FragmentActivity,
    val controlsView: PlaybackControlsView,
    mediaController: MediaControllerCompat
) : PlaybackController(context, controlsView, mediaController) {
    override fun updateCustomActions() {
        super.updateCustomActions()
        // Captions are reported on only when CaptionState includes language options and captions
        // are enabled; otherwise false is sent.
        CustomActionHandler.setCaptionsEnabled(mediaController, if (CaptionState.includeLanguageOptions) CaptionState.captionsEnabled else false)
    }

    override fun updateControls() {
        super.updateControls()
        controlsView.let {
            // controlsView must be a MobilePlaybackControlsView or the cast throws; with seek
            // disabled the two buttons keep the visibility they already had.
            if (!(it as MobilePlaybackControlsView).isSeekDisabled()) {
                it.setFastForwardBtnVisibility(canFastForward())
                it.setRewindBtnVisibility(canRewind())
            }
        }
    }
}
