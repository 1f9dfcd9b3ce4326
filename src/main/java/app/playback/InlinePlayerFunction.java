/*
 * Maps a created media session wrapper to an Observable that drives a muted inline live player for
 * one channel. apply builds a media controller from the session token and a live media URI from
 * the channel id. It also builds a playback configuration with captions, resume, bookmarks, ads
 * and analytics off. The stream switch group is chosen from the channel's stream groups, its
 * stream type, the current connection type and the client config. Playback starts only after the
 * playback precheck for the channel completes on the main thread. Disposing the returned
 * Observable also disposes that pending precheck.
 */
package app.playback;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.ViewGroup;
import android.widget.SeekBar;

import app.dispatch.ActionDispatcher;
import app.mediasession.callback.MediaSession;
import app.mediasession.callback.RxSchedulers;
import app.playback3.ContentPlaybackState;
import schedulers.SchedulerProvider;
import functions.MapFunction;
import prechecks.PlaybackPrecheck;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import navigation.ModulePathResolver;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.connect.core.epg.Channel;
import com.symerex.client.connect.core.media.MediaPlaybackUtil;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.constants.MediaSessionType;
import com.symerex.client.connect.core.media.params.InlinePlayerInitConfig;
import com.symerex.client.connect.core.media.params.PlaybackConfiguration;
import com.symerex.client.connect.core.util.clientconfig.ClientConfig;
import com.symerex.client.util.NetworkUtil;

/**
 * Sets up inline live playback of a channel for a created media session.
 */
public final class InlinePlayerFunction implements MapFunction {

    public final InlinePlayerController viewModel;
    public final MediaSessionType sessionType;
    public final ViewGroup container;
    public final Activity activity;
    public final Channel epgChannel;
    public final SeekBar seekBar;

    public InlinePlayerFunction(InlinePlayerController viewModel, MediaSessionType sessionType,
            ViewGroup c, Activity context, Channel epgChannel, SeekBar seekBar) {
        this.viewModel = viewModel;
        this.sessionType = sessionType;
        container = c;
        this.activity = context;
        this.epgChannel = epgChannel;
        this.seekBar = seekBar;
    }

    @Override
    public final Object apply(Object obj) {
        Activity activity = this.activity;
        RxSchedulers.MediaSessionWrapper sessionWrapper = (RxSchedulers.MediaSessionWrapper) obj;
        InlinePlayerController inlinePlayerController = viewModel;

        MediaSession session = sessionWrapper.getSession();
        // Only RECENT sessions get a PlaybackViewListener on the container.
        if (sessionType == MediaSessionType.RECENT) {
            session.addListener(new PlaybackViewListener(container));
        }
        MediaControllerCompat mediaController;
        try {
            // Any failure creating the controller is rethrown unchecked, so apply itself throws
            // instead of returning an Observable.
            mediaController = new MediaControllerCompat(activity, session.getMediaSessionToken());
        } catch (Exception e_1) {
            throw new IllegalStateException(e_1);
        }
        Channel channel = epgChannel;
        String s = channel.id;

        // The channel id becomes a live media URI string, which is then parsed into a Uri for the
        // start action.
        Uri url = Uri.parse(ModulePathResolver.buildMediaUri(MediaConstants.MEDIA_TYPE.LIVE, s, -1L, false));
        ContentData channelContent = ContentDataMapper.fromChannel(channel);

        NetworkUtil.NetworkInfo network = NetworkUtil.getNetworkInfo(activity);
        String value = MediaConstants.MEDIA_PLAYER_VIEW_TYPE.INLINE_PLAYER.getValue();
        // The current network's type label takes part in choosing the switch group, so the stream
        // chosen can differ between connection types.
        String connectionType = network.type.getLabel();
        ClientConfig config = AppManager.configs.getClientConfig();
        String switchGroupValue = MediaPlaybackUtil.buildSwitchGroup(channel.streamGroups, value,
                channel.streamType, connectionType, config);

        PlaybackConfiguration playbackConfiguration = new PlaybackConfiguration();
        playbackConfiguration.useCaptions = false;
        playbackConfiguration.autoResume = false;
        playbackConfiguration.saveBookmarks = false;
        playbackConfiguration.showAds = false;
        playbackConfiguration.sendAnalytics = false;
        playbackConfiguration.switchGroup = switchGroupValue;
        // This static flag on InlinePlayerController selects the decoder for every inline player
        // built here.
        playbackConfiguration.preferredDecoder = InlinePlayerController.useHardwareDecoder ?
                PlaybackConfiguration.PreferredDecoder.HARDWARE : PlaybackConfiguration.PreferredDecoder.SOFTWARE;
        // Read from the client config under the "inlineplayer_config" key each time apply runs.
        playbackConfiguration.disableSecureVideoPath = ((InlinePlayerInitConfig) AppManager.configs
                .getClientConfig().loadConfig(InlinePlayerInitConfig.class, "inlineplayer_config"))
                .getDisableSecureVideoPath();
        playbackConfiguration.muted = true;

        // Start playback once the precheck for the channel content completes.
        Completable precheck = new PlaybackPrecheck()
                .run(activity, new ContentPlaybackState(channelContent), false, true)
                .observeOn(SchedulerProvider.mainThread());
        // Runs when the precheck completes, starting the session with the URI and configuration.
        // Errors go to ActionDispatcher instead.
        ActionRunnable startPlayback = new ActionRunnable(session, url, playbackConfiguration, 0);
        Disposable precheckDisposable = precheck.subscribe(startPlayback, new ActionDispatcher(7));

        // doOnDispose ties the precheck to this Observable, so disposing it before the precheck
        // completes prevents playback from starting.
        return Observable.create(
                new MediaSubscriber(inlinePlayerController, container, seekBar, session,
                        playbackConfiguration, mediaController))
                .doOnDispose(precheckDisposable::dispose);
    }
}
