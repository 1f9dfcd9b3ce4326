package app.playback3;

import app.media2.PlaybackListener;

/**
 * Posted by BasePlayer when the stream paused: kind 2 tells every listener of the pause.
 */
public final class PlayerStateTask implements Runnable {
    public final BasePlayer player;
    public final int kind;

    public PlayerStateTask(BasePlayer player, int kind) {
        this.player = player;
        this.kind = kind;
    }

    @Override
    public final void run() {
        for (PlaybackListener listener : player.listeners) {
            listener.onPause();
        }
    }
}
