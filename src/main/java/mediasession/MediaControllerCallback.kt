package mediasession

import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import app.mediasession.callback.CustomActionHandler
import com.symerex.client.connect.core.media.MediaPlaybackUtil

/**
 * Registered by the emergency alert screen while playback is not playing: when playback starts
 * under the alert, it is muted (live media) or paused, as the alert's onStart does for playback
 * already going.
 */
class MediaControllerCallback(private val controller: MediaControllerCompat) : MediaControllerCompat.Callback() {
    override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
        if (state?.state != PlaybackStateCompat.STATE_PLAYING) return
        if (MediaPlaybackUtil.isLiveMediaPlaying()) {
            CustomActionHandler.setActive(controller, true)
        } else {
            controller.transportControls.pause()
        }
    }
}
