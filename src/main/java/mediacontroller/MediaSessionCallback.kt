package mediacontroller

import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.fragment.app.FragmentManager
import app.mediasession.callback.MediaSession
import com.symerex.client.connect.core.log.Logger2

/**
 * The callback the TV controller fragment registers on its media session's controller while it is
 * resumed ([MediaResumeHolder]); it logs the session's playback states with the screen on top of
 * the controller's [fragmentManager].
 */
class MediaSessionCallback(
    val mediaSession: MediaSession,
    val fragmentManager: FragmentManager
) : MediaControllerCompat.Callback() {

    override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
        val top = fragmentManager.fragments.lastOrNull()
        Logger2.getInstance().debug("k", "Media session playback state {} over {}",
                state?.state, top?.javaClass?.simpleName)
    }
}
