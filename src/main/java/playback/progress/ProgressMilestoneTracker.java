/*
 * Schedules repeated progress checks for the current media and keeps five reached/not-reached
 * flags, one per milestone. start() records the media type and duration, resets the stats on the
 * Logger2 singleton and on the session's player, refills the flags with FALSE and then calls
 * scheduleNextCheck. scheduleNextCheck posts milestoneCheck to a main-thread Handler after a delay
 * chosen from how far playback is from the next boundary. markMilestones sets a flag and every
 * lower one, and isMilestoneReached reads a flag.
 */
package playback.progress;

import app.velvolix.ContentBindingHelper;

import app.ui.actions.TaskRunnable;

import android.os.Handler;
import android.os.Looper;

import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.media.constants.MediaConstants;

import app.media2.PlaybackController;

import java.util.ArrayList;

import app.playback3.BasePlayer;

import app.mediasession.callback.MediaSession;

/**
 * Tracks media playback progress milestones (25%, 50%, 75%, 95%, 100%)
 * and resets the playback statistics of the {@link Logger2} and the
 * current player when tracking starts.
 */
public final class ProgressMilestoneTracker {

    /**
     * 900_000 ms is fifteen minutes; live content is not measured against a duration, so it is
     * checked at this fixed interval.
     */
    private static final long LIVE_CHECK_INTERVAL_MS = 900_000L;
    /**
     * Delay used exactly at a milestone boundary, above 100 percent, or when the host is null or
     * the duration is not positive.
     */
    private static final long DEFAULT_CHECK_INTERVAL_MS = 1000L;

    public final ContentBindingHelper host;
    public final Handler handler;
    /**
     * Holds five Boolean entries only after start(); before that, isMilestoneReached and
     * markMilestones throw IndexOutOfBoundsException.
     */
    public final ArrayList milestoneFlags = new ArrayList();
    public final TaskRunnable milestoneCheck = new TaskRunnable(this, 24);

    public long durationMs;
    public MediaConstants.MEDIA_TYPE mediaType;

    public ProgressMilestoneTracker(ContentBindingHelper host) {
        this.host = host;
        // Uses the main looper, so milestoneCheck runs on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    public final void start(MediaConstants.MEDIA_TYPE contentType,
                        long startPositionMs,
                        long totalDurationMs) {
        mediaType = contentType;
        durationMs = totalDurationMs;

        // Reset analytics
        Logger2.getInstance().mediaStats.resetMediaStatsInfo();

        // Reset player stats and set start position
        MediaSession session = PlaybackController.getInstance().session;
        if (session != null) {
            BasePlayer player = session.player;
            if (player != null) {
                player.videoStats.resetMediaStatsInfo();
                player.playbackStats.resetMediaStatsInfo();
                // Both player stat objects restart with last position zero and the caller's start
                // position, stored as strings.
                player.videoStats.VideoLastPosition = String.valueOf(0);
                player.playbackStats.VideoLastPosition = String.valueOf(0);
                player.videoStats.VideoStartPosition = String.valueOf(startPositionMs);
                player.playbackStats.VideoStartPosition = String.valueOf(startPositionMs);
                player.playbackStats.updateMediaStartedTimestamp();
            }
        }

        // Reset logger stats and set start position
        Logger2.getInstance().mediaStats.VideoLastPosition = String.valueOf(0);
        Logger2.getInstance().mediaStats.VideoStartPosition = String.valueOf(startPositionMs);
        Logger2.getInstance().mediaStats.updateMediaStartedTimestamp();

        // Initialize all milestones as not reached
        milestoneFlags.clear();
        for (int i = 0; i < 5; i++) {
            milestoneFlags.add(i, Boolean.FALSE);
        }

        if (handler != null) {
            // Cancels any pending check, so calling start() again does not leave two chains of
            // checks running.
            handler.removeCallbacks(milestoneCheck);
        }

        scheduleNextCheck();
    }

    public final boolean isMilestoneReached(int milestoneIndex) {
        return (Boolean) milestoneFlags.get(milestoneIndex);
    }

    public final void markMilestones(int milestoneIndex) {
        milestoneFlags.set(milestoneIndex, Boolean.TRUE);
        // Recurses down to index 0: markMilestones(2) sets indices 2, 1 and 0, so reaching a later
        // milestone also counts every earlier one.
        if (milestoneIndex > 0) {
            markMilestones(milestoneIndex - 1);
        }
    }

    public final void scheduleNextCheck() {
        long delay;

        if (mediaType == MediaConstants.MEDIA_TYPE.LIVE) {
            delay = LIVE_CHECK_INTERVAL_MS;
        } else {
            delay = DEFAULT_CHECK_INTERVAL_MS;
            if (host != null && durationMs > 0) {
                long currentPositionMs = ((BasePlayer) host.delegate).getCurrentPosition();
                // Integer percent, truncated; 40_000 ms into a 200_000 ms item gives 20, which
                // takes the first branch.
                int progressPercent = (int) ((currentPositionMs * 100) / durationMs);

                // Each branch targets the next boundary at or above the percent; landing exactly
                // on 25, 50, 75 or 95 keeps the 1000 ms default, and exactly 100 uses a 100 ms
                // delay.
                if (progressPercent <= 25) {
                    if (progressPercent != 25) {
                        delay = ((25 - progressPercent) * durationMs * 1000) / 100;
                    }
                } else if (progressPercent <= 50) {
                    if (progressPercent != 50) {
                        delay = ((50 - progressPercent) * durationMs * 1000) / 100;
                    }
                } else if (progressPercent <= 75) {
                    if (progressPercent != 75) {
                        delay = ((75 - progressPercent) * durationMs * 1000) / 100;
                    }
                } else if (progressPercent <= 95) {
                    if (progressPercent != 95) {
                        delay = ((95 - progressPercent) * durationMs * 1000) / 100;
                    }
                } else if (progressPercent <= 100) {
                    if (progressPercent != 100) {
                        delay = ((100 - progressPercent) * durationMs * 1000) / 100;
                    } else {
                        delay = 100;
                    }
                }
            }
        }

        handler.postDelayed(milestoneCheck, delay);
    }
}
