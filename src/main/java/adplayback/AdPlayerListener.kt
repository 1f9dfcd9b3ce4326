package adplayback

import android.view.View
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.symerex.client.connect.tv.hpt.playback.AdPlaybackHelper
import com.symerex.client.connect.tv.hpt.playback.TivoAdPlayerView

/**
 * Follows the ad player: its state goes to the helper, its position to the session, and the bound
 * item learns when the video shows, ends or fails.
 */
class AdPlayerListener(
    private val helper: AdPlaybackHelper,
    private val player: ExoPlayer,
    private val sessionTracker: AdSessionTracker,
    private val playerView: TivoAdPlayerView
) : Player.Listener {

    override fun onPlaybackStateChanged(playbackState: Int) {
        helper.log("onPlaybackStateChanged: $playbackState")
        val buffering = playbackState == Player.STATE_BUFFERING
        helper.updatePlaybackState(helper.isPlaybackStarted, helper.isPaused, buffering)
        sessionTracker.onPosition(player.currentPosition, player.isPlaying)
        if (playbackState == Player.STATE_ENDED) {
            helper.adListener?.onAdCompleted()
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        sessionTracker.onPosition(player.currentPosition, isPlaying)
        if (isPlaying && !helper.isPlaybackStarted) {
            // The first frame of the ad: the video takes the card's place.
            playerView.visibility = View.VISIBLE
            helper.updatePlaybackState(true, false, false)
            helper.adListener?.onAdStarted()
        } else if (helper.isPlaybackStarted) {
            helper.updatePlaybackState(true, !isPlaying && player.playbackState == Player.STATE_READY, helper.isBuffering)
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        helper.log("onPlayerError: ${error.errorCodeName}")
        helper.sendErrorEvent(error.errorCodeName, error.message.orEmpty(), "Ad playback error", error.errorCode)
        helper.adListener?.onAdFailed()
    }
}
