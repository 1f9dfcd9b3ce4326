/*
 * Reports playback to a stream manager REST service and turns its answers into session results.
 * startPlayback, sendHeartbeat and stopPlayback post the play, heartbeat and stop actions through
 * postAction. postAction builds a StreamCounterRequest from device, network, content and position
 * data and sends it with the profile, token, lifecycle state, media type and playback state. Play
 * and heartbeat block the calling thread until the answer is mapped to a SessionResult, while stop
 * blocks too but discards errors. currentMedia is set by an allowed play and cleared by stop, and
 * the service client is static and shared by all instances.
 */
package app.streaming;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import android.content.Context;
import android.os.Build;
import android.support.v4.media.session.MediaControllerCompat;

import app.alerts.ChainedFunction;
import app.dispatch.OutcomeMapper;
import app.dispatch.SeasonMatchFilter;
import app.resources.StringLookup;

import com.symerex.client.auth.AuthController;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.lifecycle.AppLifecycle2;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.streammanager.StreamManager;
import com.symerex.client.mediaengine.PlayerType;
import com.symerex.client.rest.StreamManagerServiceApi;
import com.symerex.client.util.ContextInfoProvider;
import com.symerex.client.util.NetworkUtil;
import com.symerex.platform.core.dto.StreamCounterRequest;

import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromSingle;
import io.reactivex.rxjava3.internal.operators.single.SingleDefer;
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap;
import io.reactivex.rxjava3.internal.operators.single.SingleDoOnError;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import media.config.MediaConfig;
import descriptors.RecordingDescriptor;

public final class StreamSessionTracker implements StreamManager {

    public final Context context;
    public final AuthController auth;
    public final ProfileManager profiles;
    public final MediaControllerCompat mediaController;
    public MediaConfig currentMedia;
    public String lastAction;
    /**
     * Fixed at 180000 ms, which is three minutes, by the constructor and returned by getTimeoutMs.
     */
    public long timeoutMs;
    /**
     * Created by the first constructor call that finds it null, then reused by every instance.
     */
    public static StreamManagerServiceApi streamService;
    public final String playerKind;
    public final String sessionId;

    public StreamSessionTracker(Context context, AuthController auth,
                                PlayerType playerType, String sessionId, MediaControllerCompat mediaController) {
        this.timeoutMs = 180000;
        this.context = context;
        this.auth = auth;
        this.profiles = AppManager.appDependencies.getProfileManager();
        this.mediaController = mediaController;
        // Only the DASH and HLS player types are accepted; playerKind becomes "dash" or "hls" and
        // is sent as the stream type, and any other type throws IllegalArgumentException.
        if (playerType == PlayerType.DASH_EXO) {
            this.playerKind = "dash";
        } else if (playerType == PlayerType.HLS_EXO) {
            this.playerKind = "hls";
        } else {
            throw new IllegalArgumentException("Unexpected player type " + playerType);
        }

        this.sessionId = sessionId;

        if (streamService == null) {
            streamService = AppManager.appDependencies.restConnector()
                    .getNewService(StreamManagerServiceApi.class);
        }
    }

    @Override
    public final StreamManager.SessionResult sendHeartbeat(MediaConfig media, long timestamp) {
        // These are PlaybackStateCompat codes; paused (2) is not among them, so a paused session
        // still sends heartbeats.
        int state = this.mediaController.getPlaybackState().getState();
        // No heartbeat while nothing plays (none, stopped or error state).
        if (state == 0 || state == 1 || state == 7) {
            return new StreamManager.SessionResult.Allowed(null);
        } else {
            HeartbeatTask heartbeat = new HeartbeatTask(
                    this, media, timestamp);
            // Deferring makes the request get built when blockingGet below subscribes, not when
            // the chain is assembled.
            SingleDefer source = new SingleDefer<>(heartbeat);

            ChainedFunction mapper = new ChainedFunction(this, 9);
            // blockingGet holds the calling thread until the mapped result arrives, and throws if
            // the chain ends in an error.
            return (StreamManager.SessionResult) new SingleFlatMap<>(source, mapper).map(new OutcomeMapper(
                    this, 12)).blockingGet();
        }
    }

    @Override
    public final StreamManager.SessionResult startPlayback(MediaConfig media) {
        String action = "play";
        SingleDoOnError single = this.postAction(action,
                media, media.getStartPosition());
        ChainedFunction mapper = new ChainedFunction(this, 9);
        StreamManager.SessionResult res = (StreamManager.SessionResult) new SingleFlatMap<>(single, mapper).map(new OutcomeMapper(this, 12)).blockingGet();
        // Only an Allowed result records the media; any other result keeps the previous
        // currentMedia.
        if (res instanceof StreamManager.SessionResult.Allowed) {
            this.currentMedia = media;
        }

        return res;
    }

    @Override
    public final long getTimeoutMs() {
        return timeoutMs;
    }

    @Override
    public final void stopPlayback(MediaConfig media, long position) {
        String action = "stop";
        SingleDoOnError single = this.postAction(action, media, position);
        CompletableFromSingle wrapper = new CompletableFromSingle(single);
        // Errors of the request itself complete the stream.
        Completable completable = wrapper.onErrorComplete();

        // Block until the stop request has completed. On interrupt the upstream request is
        // disposed. An interrupt or any other failure is handed to RxJavaPlugins.onError, not
        // thrown.
        try {
            completable.blockingAwait();
        } catch (Throwable t) {
            Exceptions.throwIfFatal(t);
            RxJavaPlugins.onError(t);
        }

        // Cleared even when the stop request failed, since errors never reach this point as
        // exceptions.
        this.currentMedia = null;
    }

    public final SingleDoOnError postAction(
            String action, MediaConfig media, long positionMs) {
        String authToken = this.auth.getAuthToken();
        String mediaType;
        // Ordinals 0, 1 and 2 map to "channel", "vod" and "recording"; a catch-up recording is
        // reported as "channel", and any later ordinal as "unknown". Ordinal 2 requires media to
        // be a RecordingDescriptor.
        int ordinal = media.getMediaType().ordinal();
        if (ordinal == 0) {
            mediaType = "channel";
        } else if (ordinal == 1) {
            mediaType = "vod";
        } else if (ordinal == 2) {
            if (((RecordingDescriptor) media).isCatchup()) {
                mediaType = "channel";
            } else {
                mediaType = "recording";
            }
        } else {
            mediaType = "unknown";
        }

        String lifecycleState = AppLifecycle2.getInstance().getState();

        // State 2 (paused) sends "pause"; none, stopped and error send no state; every other
        // state, such as playing or buffering, sends "play".
        int refType = this.mediaController.getPlaybackState().getState();
        String streamState;
        if (refType == 2) {
            streamState = "pause";
        } else if (refType == 0 || refType == 1 || refType == 7) {
            streamState = null;
        } else {
            streamState = "play";
        }

        long durationMs;
        // Live media reports a duration of 0 instead of its own duration.
        if (media.getMediaType() == MediaConstants.MEDIA_TYPE.LIVE) {
            durationMs = 0L;
        } else {
            durationMs = media.getDuration();
        }

        Boolean enabled = Boolean.TRUE;
        StringLookup.getString(2132018659);
        if (enabled.equals(null)) {
            StringLookup.getString(2132018658);
        }
        String clientIp;
        // The client IP is sent only when the enable_stream_ip_check flag is on; otherwise an
        // empty string goes out.
        if (AppManager.appDependencies.getClientConfig().isEnabled("enable_stream_ip_check")) {
            clientIp = AppManager.getClientIp();
        } else {
            clientIp = "";
        }

        StreamCounterRequest req = new StreamCounterRequest();
        req.setDeviceId(ContextInfoProvider.getDeviceId(this.context));
        req.setDeviceModel(Build.MODEL);
        req.setDeviceFingerprint(Build.FINGERPRINT);
        req.setNetworkType(NetworkUtil.getInstance(this.context).connectionType.toString());
        req.setContentId(media.getContentId());
        req.setAssetId(media.getAssetId());
        req.setPosition(positionMs);
        req.setDuration(durationMs);
        req.setSessionId(this.sessionId);
        req.setStreamType(this.playerKind);
        req.setClientIp(clientIp);

        req.p();
        req.f();
        req.g();
        req.i();

        Logger2.getInstance()
                .debug("SymerexStreamSession", "posting action {} to symerex stream manager for media type {} and id {} ", action, media.getMediaType(), media.getContentId());

        // The active profile id is the first argument of the service call.
        String parentId = this.profiles.getActiveProfileId();
        // singleOrError turns the response stream into a Single that fails if the stream emits no
        // item or more than one.
        Single single = streamService.streamAction(parentId,
                authToken, lifecycleState, mediaType, action, streamState, req, null).singleOrError();
        SeasonMatchFilter filter = new SeasonMatchFilter(action, 2);
        // SingleDoOnError runs the filter on an error and still passes the error on, so callers
        // see it.
        return new SingleDoOnError(single, filter);
    }
}
