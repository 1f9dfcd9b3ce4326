/*
 * Runnable posted for a BasePlayer. Action 0 tells each listener that the player was released. Any
 * other action detaches the player's blackout overlay from the video surface's view and clears the
 * player's reference to it.
 */
package app.playback3;

import android.view.ViewGroup;

import app.media2.PlaybackListener;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.media.blackout.BlackoutOverlayView;
import com.symerex.client.mediaengine.VideoView;

public final class RemoveBlackoutTask implements Runnable {
    public final int action;
    public final BasePlayer player;

    public RemoveBlackoutTask(BasePlayer player, int action) {
        this.action = action;
        this.player = player;
    }

    @Override
    public final void run() {
        BasePlayer player = this.player;
        switch (action) {
            case 0: {
                for (PlaybackListener listener : player.listeners) {
                    listener.onRelease();
                }
                return;
            }
            default: {
                // The surface's view must be a ViewGroup, because the cast runs before the
                // VideoView check.
                ViewGroup view = (ViewGroup) player.videoSurface.view;
                // the overlay is only attached to a VideoView
                ViewGroup viewGroup = view instanceof VideoView ? view : null;
                BlackoutOverlayView blackoutOverlay = player.blackoutOverlay;
                // If the overlay or a VideoView container is missing, nothing is removed and
                // player.blackoutOverlay stays set.
                if (blackoutOverlay != null && viewGroup != null) {
                    viewGroup.removeView(blackoutOverlay);
                    player.blackoutOverlay = null;
                    Logger2.getInstance().logDebug("e", "blackout view is cleaned");
                }
                return;
            }
        }
    }
}
