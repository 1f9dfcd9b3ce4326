/*
 * Watches a media controller's playback state and stops the blackout controller when playback
 * reports an error; null states and all other states are ignored.
 */
package app.blackout

import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.symerex.client.connect.core.media.blackout.BlackoutController

class PlaybackStateCallback(val listener: BlackoutController) : MediaControllerCompat.Callback() {

    override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {

        // An error state is handed to the blackout controller
        if (state != null && state.state == PlaybackStateCompat.STATE_ERROR) {
            listener.stop("Playback Error State Detected.")
        }
    }

}
