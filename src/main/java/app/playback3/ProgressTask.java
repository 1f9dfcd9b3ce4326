/*
 * Runnable that reports a time point and duration, captured when it was created, to every listener
 * of a BasePlayer through onRange.
 */
package app.playback3;

import app.media2.PlaybackListener;

public final class ProgressTask
implements Runnable {
    public final long duration;
    public final BasePlayer player;
    public final long timepoint;

    public ProgressTask(BasePlayer basePlayer, long timepoint, long duration) {
        player = basePlayer;
        this.timepoint = timepoint;
        this.duration = duration;
    }

    @Override
    public final void run() {
        for (PlaybackListener listener : player.listeners) {
            listener.onRange(timepoint, duration);
        }
    }
}
