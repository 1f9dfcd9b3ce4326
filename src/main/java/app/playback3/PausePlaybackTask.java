/*
 * Runnable posted for a BasePlayer. Action 0 tells each listener that playback resumed. Any other
 * action pauses: outside preview mode it counts the pause in three stats objects, logs it, then
 * asks the native player to pause. A MediaException from that call goes to the player's internal
 * error handler instead of escaping.
 */
package app.playback3;

import app.media2.PlaybackListener;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.mediaengine.MediaException;
import app.engine.NativePlayer;

public final class PausePlaybackTask
implements Runnable {
    public final int action;
    public final BasePlayer player;

    public PausePlaybackTask(BasePlayer basePlayer, int action) {
        this.action = action;
        this.player = basePlayer;
    }

    @Override
    public final void run() {
        BasePlayer player = this.player;
        switch (this.action) {
            case 0: {
                for (PlaybackListener listener : player.listeners) {
                    listener.onResume();
                }
                return;
            }
            default: {
                if (!player.isPreviewMode) {
                    Logger2.getInstance().mediaStats.updateCount("pause");
                    player.videoStats.updateCount("pause");
                    player.playbackStats.updateCount("pause");
                }
                Logger2.getInstance().log("e", "pausePlayback()");
                // With no native player (null), the pause is still counted and logged, but nothing
                // else happens.
                NativePlayer nativePlayer = player.playback;
                if (nativePlayer != null) {
                    try {
                        nativePlayer.pause();
                    }
                    catch (MediaException mediaException) {
                        // The message, type and code go to the same handler that
                        // PlaybackEventHandler.onError uses.
                        String message = mediaException.getMessage();
                        long errorCode = mediaException.getErrorCode();
                        player.handleMediaInternalError(message, mediaException.getErrorType(), errorCode);
                    }
                }
                return;
            }
        }
    }
}
