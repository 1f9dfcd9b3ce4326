/*
 * Runnable posted for a BasePlayer. Action 0 only tells listeners that playback completed. Any
 * other action handles end of media: it marks the player ended, records END_OF_MEDIA as the end
 * reason, notifies listeners and stops playback.
 */
package app.playback3;

import app.media2.PlaybackListener;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.log.event.payload.MediaStats;

public final class EndOfMediaTask
implements Runnable {
    public final int action;
    public final BasePlayer player;

    public EndOfMediaTask(BasePlayer basePlayer, int action) {
        this.action = action;
        this.player = basePlayer;
    }

    @Override
    public final void run() {
        BasePlayer player = this.player;
        switch (this.action) {
            case 0: {
                for (PlaybackListener listener : player.listeners) {
                    listener.onComplete();
                }
                return;
            }
            default: {
                player.ended = true;
                // Preview playback leaves both the global MediaStats and the player's own playback
                // stats untouched.
                if (!player.isPreviewMode) {
                    MediaStats mediaStats = Logger2.getInstance().mediaStats;
                    MediaStats.EndReason reason = MediaStats.EndReason.END_OF_MEDIA;
                    mediaStats.setEndReason(reason, "content_ended");
                    player.playbackStats.setEndReason(reason, "content_ended");
                }
                // The ended flag and end reason are set before listeners hear onComplete, and
                // listeners hear it before stopPlayback runs.
                for (PlaybackListener listener : player.listeners) {
                    listener.onComplete();
                }
                Logger2.getInstance().log("e", "onEndOfMedia() calling stopPlayback()");
                player.stopPlayback();
                return;
            }
        }
    }
}
