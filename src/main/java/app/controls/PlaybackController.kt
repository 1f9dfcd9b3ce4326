package app.controls

import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/**
 * Keeps a player screen's controls in step with its media session: each time the session's
 * playback state changes, [updateControls] and then [updateCustomActions] run. Subclasses show
 * the state on their [ControlsView] and send their custom actions to [mediaController].
 */
open class PlaybackController(
    val context: FragmentActivity,
    controls: ControlsView,
    val mediaController: MediaControllerCompat
) {
    private val stateCallback = object : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            updateControls()
            updateCustomActions()
        }
    }

    init {
        mediaController.registerCallback(stateCallback)
        context.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) mediaController.unregisterCallback(stateCallback)
        })
    }

    /** Sends the screen's custom actions to the session; the base class has none to send. */
    open fun updateCustomActions() {}

    /** Shows the session's current state on the controls; the base class's view shows none. */
    open fun updateControls() {}

    /** True when the session's current state allows fast-forward. */
    fun canFastForward(): Boolean = hasAction(PlaybackStateCompat.ACTION_FAST_FORWARD)

    /** True when the session's current state allows rewind. */
    fun canRewind(): Boolean = hasAction(PlaybackStateCompat.ACTION_REWIND)

    private fun hasAction(action: Long): Boolean =
        (mediaController.playbackState?.actions ?: 0L) and action != 0L
}
