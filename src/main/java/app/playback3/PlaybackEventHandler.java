/*
 * Starts playback of a URL with a rate and MediaConfig fixed at construction, or routes a media
 * failure to the player's error handler. play increments the shared session counter and resets the
 * player's pause and start timing. It then installs a freshly initialised MediaError as the
 * player's metrics record for the URL and pushes the new session ID to the global and per-player
 * stats. Last, it calls onStarted and then preparePlayback. onError unpacks the exception into the
 * player's internal error handler.
 */
package app.playback3;

import android.content.Context;

import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.mediaengine.MediaException;
import com.symerex.client.util.NetworkUtil;
import media.config.MediaConfig;
import garvetix.timing.MediaError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PlaybackEventHandler
implements PlaybackListener {
    public final float rate;
    public final MediaConfig playbackParams;
    public final BasePlayer player;

    /**
     * The rate and mediaConfig are captured once and passed unchanged to every preparePlayback
     * call made through this handler.
     */
    public PlaybackEventHandler(BasePlayer basePlayer, float f, MediaConfig mediaConfig) {
        this.player = basePlayer;
        this.rate = f;
        this.playbackParams = mediaConfig;
    }

    @Override
    public final void play(String url) {
        BasePlayer player = this.player;
        Context context = player.context;
        // playbackSessionId is static, so one counter is shared by every BasePlayer, and each play
        // call gets the next ID.
        BasePlayer.playbackSessionId++;
        player.pausedDuration = 0L;
        player.playStartTime = 0L;
        MediaError mediaError = new MediaError();
        // The record starts from sentinel values: error code -1, empty error and warning lists,
        // zero bytes and count, last position -1 and non-fatal.
        mediaError.errorCode = -1L;
        mediaError.errorMessage = "";
        MediaConstants.LOG_LEVEL.CORE.toString();
        mediaError.url = "NA";
        mediaError.startTime = 0L;
        mediaError.endTime = 0L;
        mediaError.errors = new CopyOnWriteArrayList<>();
        mediaError.warnings = new CopyOnWriteArrayList<>();
        MediaConstants.MEDIA_PLAYER.NATIVE.toString();
        MediaConstants.MEDIA_DECODER.NATIVE.toString();
        MediaConstants.MEDIA_START_TYPE.NORMAL.toString();
        MediaConstants.MEDIA_FINISH_TYPE.USER.toString();
        new ArrayList<>();
        new ArrayList<>();
        mediaError.attributes = new HashMap<>();
        mediaError.details = new HashMap<>();
        mediaError.totalBytes = 0L;
        mediaError.errorCode = -1L;
        mediaError.errorMessage = "NA";
        mediaError.count = 0L;
        mediaError.lastPosition = -1L;
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        mediaError.fatal = false;
        // Replaces the previous session's record before onStarted and preparePlayback run.
        player.garvetixMetrics = mediaError;
        mediaError.url = url;
        player.playbackParams.getState().toString();
        NetworkUtil.getConnectionType(context);
        MediaError bufferStats = player.garvetixMetrics;
        bufferStats.url = url;
        bufferStats.startTime = 0L;
        bufferStats.endTime = 0L;
        // The global and per-player stats receive the same freshly incremented ID.
        Logger2.getInstance().mediaStats.updatePlaybackSessionID(BasePlayer.playbackSessionId);
        player.playbackStats.updatePlaybackSessionID(BasePlayer.playbackSessionId);
        player.onStarted();
        Logger2.getInstance().logDebug("e", "Playing url: " + url);
        player.preparePlayback(url, this.rate, this.playbackParams);
    }

    @Override
    public final void onError(MediaException mediaException) {
        String message = mediaException.getMessage();
        long errorCode = mediaException.getErrorCode();
        String errorType = mediaException.getErrorType();
        this.player.handleMediaInternalError(message, errorType, errorCode);
    }
}
