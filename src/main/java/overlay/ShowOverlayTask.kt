package overlay

import android.view.ViewGroup
import app.playback3.BasePlayer
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.media.blackout.BlackoutOverlayView
import com.symerex.client.mediaengine.VideoView

/**
 * Lays a blackout overlay over the player's video view and keeps it on the player, where
 * RemoveBlackoutTask takes it off again. An overlay already shown is replaced; without a
 * VideoView to lay it over nothing is shown.
 */
class ShowOverlayTask(val player: BasePlayer, val overlay: BlackoutOverlayView) : Runnable {
    override fun run() {
        val videoView = player.videoSurface.view as? VideoView ?: return
        val previous = player.blackoutOverlay
        if (previous != null) {
            videoView.removeView(previous)
        }
        videoView.addView(
            overlay,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        player.blackoutOverlay = overlay
        Logger2.getInstance().logDebug("e", "blackout view is shown")
    }
}
