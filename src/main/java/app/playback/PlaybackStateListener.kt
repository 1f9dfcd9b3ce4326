package app.playback

import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import playback.EpisodeProvider

/** Hands the player's playback state changes to the main nav's [EpisodeProvider]. */
class PlaybackStateListener(private val helper: EpisodeProvider) : MediaControllerCompat.Callback() {

    override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
        helper.onPlaybackStateChanged(state)
    }
}
