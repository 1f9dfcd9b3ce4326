package playback

import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import app.tv.mainnav.MainNavFragment

/**
 * The main nav's watch on the player's media session: [callback] (registered on [mediaController]
 * by the fragment) reports the playback state here, and each change of state lets the menu close
 * itself when it is idle, so the player shows again.
 */
class EpisodeProvider(private val fragment: MainNavFragment) {

    var mediaController: MediaControllerCompat? = null

    var callback: MediaControllerCompat.Callback? = null

    /** The state last reported; a repeat of it changes nothing. */
    private var lastState = PlaybackStateCompat.STATE_NONE

    /** Forgets the state last reported, as for a new session. */
    fun reset() {
        lastState = PlaybackStateCompat.STATE_NONE
    }

    fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
        val newState = state?.state ?: PlaybackStateCompat.STATE_NONE
        if (newState == lastState) {
            return
        }
        lastState = newState
        fragment.closeMenuIfIdle()
    }
}
