package tasks

import app.playback3.BasePlayer
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.mediaengine.MediaException

/**
 * Resumes a paused player; posted to the player's main handler, the counterpart of
 * PausePlaybackTask. Without a native player nothing happens.
 */
class PlayTask(val player: BasePlayer) : Runnable {
    override fun run() {
        Logger2.getInstance().info("e", "resumePlayback()")
        val nativePlayer = player.playback ?: return
        try {
            nativePlayer.resume()
        } catch (mediaException: MediaException) {
            player.handleMediaInternalError(mediaException.message, mediaException.description, mediaException.errorCode)
        }
    }
}
