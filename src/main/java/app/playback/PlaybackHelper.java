/*
 * Chooses a channel and drives its playback as RxJava chains, using the UI host and TV controller
 * it was built with. loadInitialChannel, loadFallbackChannel and startPlayback each dispose the
 * request held in disposable before subscribing a new chain and storing it, so a new call cancels
 * the previous one. The channel comes from the last viewed id, from the profile's previous channel
 * id, or from AnimationHost.acquireInitialChannel. buildPlayback wraps createPlayback, which
 * covers URI lookup, setup, access check and authorization, in a PlaybackErrorMapper.
 */
package app.playback;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.connect.core.epg.Channel;
import com.symerex.client.connect.core.epg.EpgUtils;
import com.symerex.client.connect.core.lifecycle.AppLifecycle;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.media.MediaAvailability;
import com.symerex.client.connect.core.profile.LocalProfileData;
import com.symerex.client.connect.core.profile.LocalProfileDataManager;
import com.symerex.client.connect.core.util.ClientUtils;
import com.symerex.client.connect.core.util.Result2;
import com.symerex.client.connect.tv.TvControllerFragment;
import com.symerex.client.connect.tv.UiFragmentNavigator;
import com.symerex.client.rest.data.Profile;

import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;
import io.reactivex.rxjava3.internal.operators.completable.CompletableEmpty;
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction;
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap;
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMapCompletable;
import io.reactivex.rxjava3.internal.operators.single.SingleObserveOn;

import java.util.ArrayList;
import java.util.Arrays;

import app.epg.EpgDataSource;
import app.account.migration.RefreshTask;
import app.dispatch.ActionDispatcher;
import app.dispatch.CallbackDispatcher2;
import app.dispatch.DispatchCallback;
import app.dispatch.MappingFunction;
import app.loginalert.ErrorListener;
import app.eas.EasAlertManager;
import io.reactivex.rxjava3.functions.Function;
import app.gating.PlaybackAuthorizer;
import schedulers.SchedulerProvider;
import app.media2.PlaybackController;
import app.mediasession.callback.MediaSession;
import app.playback3.ContentPlaybackState;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import app.seekthumb.MediaSource;

/**
 * Resolves the channel to tune to and starts its playback.
 */
public final class PlaybackHelper
{
    public static final int INITIAL_RETRY = 0;

    public final UiFragmentNavigator host;
    public final TvControllerFragment tvState;
    /**
     * Holds the observer of the latest subscribed request; it is null before the first request and
     * right after a disposal.
     */
    public CallbackCompletableObserver disposable;

    public CallbackDispatcher2 callback;

    public ContentData content;
    public ContentPlaybackState playbackRequest;

    public PlaybackHelper(UiFragmentNavigator host, TvControllerFragment tvState)
    {
        this.host = host;
        this.tvState = tvState;
    }

    public static Completable buildPlayback(PlaybackHelper helper,
                                            ContentData contentData,
                                            boolean refreshChannel,
                                            boolean lastViewedChannel,
                                            boolean fullQuality)
    {
        if (contentData == null)
        {
            // This error is returned before onErrorResumeNext is attached, so PlaybackErrorMapper
            // never sees a null-content failure.
            return Completable.error(new RuntimeException("No initial channel found"));
        }

        ContentPlaybackState contentPlaybackState = new ContentPlaybackState(contentData);
        contentPlaybackState.resumePosition = -1L;

        if (fullQuality)
        {
            // fullQuality only clears visible on the state; nothing else in this method depends on
            // it.
            contentPlaybackState.visible = false;
        }

        Completable playback;
        if (refreshChannel)
        {
            // The single channel is wrapped in a one-element list and its programs are fetched
            // first, then MappingFunction continues with the prepared state; without refresh,
            // createPlayback runs directly.
            Channel channel = contentData.channel;
            SingleFlatMap programs = AnimationHost.fetchPrograms(
                    new ArrayList<>(Arrays.asList(new Channel[]{channel})));
            playback = new SingleFlatMapCompletable(programs,
                                                      new MappingFunction(2, helper, contentPlaybackState));
        }
        else
        {
            playback = helper.createPlayback(contentPlaybackState);
        }
        // Errors from either path go to PlaybackErrorMapper together with the lastViewedChannel
        // flag and the original content.
        return playback.onErrorResumeNext(new PlaybackErrorMapper(helper, lastViewedChannel, contentData));
    }

    public void loadInitialChannel(boolean fullQuality, boolean lastViewedChannel)
    {
        // dispose any inflight request
        if (disposable != null)
        {
            DisposableHelper.dispose(disposable);
            // The field is cleared as well, so a later call does not dispose the same observer
            // again.
            disposable = null;
        }

        Channel channel = null;
        Single requestPromise;
        if (lastViewedChannel)
        {
            // The id is used only if it resolves in the channel cache to a channel EpgUtils
            // reports as playable. Otherwise the result is Empty, which ChannelPlaybackMapper
            // turns into no playback, with no fallback to acquireInitialChannel.
            String lastChannelId = ClientUtils.getLastViewedChannelId();
            if (!lastChannelId.isEmpty())
            {
                Logger2.getInstance().debug("o", "LastChannelID is not empty id {}", lastChannelId);
                Channel candidate = ((EpgDataSource) AppManager.dataSources.epgSource).getChannelCache()
                                                                                        .findChannel(lastChannelId);
                boolean playable = EpgUtils.isPlayable(candidate);
                Logger2.getInstance().debug("o", "channel Playable = {}", playable);
                if (candidate != null && playable)
                {
                    channel = candidate;
                }
            }
            if (channel != null)
            {
                ContentData data = ContentDataMapper.fromChannel(channel);
                requestPromise = Single.just(new Result2.Success<>(data));
            }
            else
            {
                requestPromise = Single.just(Result2.Empty.INSTANCE);
            }
        }
        else
        {
            MediaSource currentSource = PlaybackController.getInstance().getCurrentSource();
            // When the current source is a channel, the active profile's previous_channel_id is
            // tried. For example, a profile whose previous id names a playable cached channel
            // plays that channel; no profile, no profile data or an unknown id gives Empty.
            if (currentSource != null && "channel".equals(currentSource.content.type))
            {
                Profile activeProfile = AppManager.accounts.getProfileManager().getActiveProfile();
                String previousChannelId = "";
                if (activeProfile != null)
                {
                    LocalProfileData profileData = new LocalProfileDataManager(AppManager.INSTANCE.applicationContext())
                            .getProfileData(activeProfile.profile_id);
                    if (profileData != null)
                    {
                        previousChannelId = profileData.previous_channel_id;
                    }
                }
                if (!previousChannelId.isEmpty())
                {
                    Logger2.getInstance().debug("o", "previousChannelID is not empty id {}", previousChannelId);
                    Channel candidate = ((EpgDataSource) AppManager.dataSources.epgSource).getChannelCache()
                                                                                            .findChannel(previousChannelId);
                    boolean playable = EpgUtils.isPlayable(candidate);
                    Logger2.getInstance().debug("o", "channel Playable = {}", playable);
                    if (candidate != null && playable)
                    {
                        channel = candidate;
                    }
                }
                if (channel != null)
                {
                    ContentData data = ContentDataMapper.fromChannel(channel);
                    requestPromise = Single.just(new Result2.Success<>(data));
                }
                else
                {
                    requestPromise = Single.just(Result2.Empty.INSTANCE);
                }
            }
            else
            {
                // Only when nothing of type channel is playing does the choice fall to
                // acquireInitialChannel.
                requestPromise = AnimationHost.acquireInitialChannel();
            }
        }

        // Switching to the main thread before the mapper means buildPlayback and the subscription
        // of its chain start there.
        Single observed = requestPromise.observeOn(SchedulerProvider.mainThread());
        Completable dataPromise = new SingleFlatMapCompletable<>(observed,
                                                                 new ChannelPlaybackMapper(this, fullQuality));

        // Completion goes to ActionDispatcher and errors go to RefreshTask; the observer is stored
        // so the next call can dispose it.
        disposable = dataPromise.subscribeWith(new CallbackCompletableObserver(new ActionDispatcher(8), new RefreshTask(1)));
    }

    public void loadFallbackChannel(boolean fullQuality)
    {
        // dispose any inflight request
        if (disposable != null)
        {
            DisposableHelper.dispose(disposable);
            disposable = null;
        }

        // The fallback skips the last-viewed and previous-channel checks and always asks
        // acquireInitialChannel.
        Single observed = AnimationHost.acquireInitialChannel().observeOn(SchedulerProvider.mainThread());

        // Works like ChannelPlaybackMapper, but it passes false for lastViewedChannel to the error
        // mapper; Empty still completes without playback.
        Function mapper = result -> {
            if (result instanceof Result2.Empty)
            {
                return CompletableEmpty.INSTANCE;
            }
            ContentData channel = (ContentData) ((Result2.Success) result).value;
            return buildPlayback(this, channel, false, false, fullQuality);
        };

        Completable dataPromise = new SingleFlatMapCompletable<>(observed, mapper)
                .doOnError(new app.dispatch.MultiCallback(this, 3));

        disposable = dataPromise.subscribeWith(new CallbackCompletableObserver(new ActionDispatcher(8), new RefreshTask(1)));
    }

    public void showError(String description, Throwable throwable)
    {
        Logger2.getInstance().debug("NET003DEBUG", "PlaybackHelper showError");

        // The dialog text is the description with a fixed prefix; it is shown on the host's
        // activity, with PinFocusChangeListener attached.
        ErrorListener.Builder builder = new ErrorListener.Builder("PlaybackHelper error: " + description);
        builder.setListener(new PinFocusChangeListener(this, 1));
        builder.show(((UiFragmentNavigator) host).getActivity());
    }

    public void playContent(ContentData data)
    {
        if (data == null)
        {
            // Null content is ignored silently, and any in-flight request is left running.
            return;
        }

        startPlayback(new ContentPlaybackState(data));
    }

    public void startPlayback(final ContentPlaybackState request)
    {
        // dispose any inflight request
        if (disposable != null)
        {
            DisposableHelper.dispose(disposable);
            disposable = null;
        }

        // Bail out if we're in the background
        if (AppManager.lifecycle.state == AppLifecycle.State.BACKGROUND)
        {
            // By this point the earlier request has already been disposed, so in the background
            // the old request is cancelled, nothing new starts, and disposable stays null.
            return;
        }

        Completable requestPromise = createPlayback(request);
        // Unlike the load methods, completion is routed to a DispatchCallback bound to this
        // helper.
        disposable = requestPromise.subscribeWith(new CallbackCompletableObserver(new DispatchCallback(this, 8), new RefreshTask(1)));
    }

    /**
     * Starts playback again after a start failed and left the session idle: the last viewed
     * channel is loaded again.
     */
    public void restartPlayback(boolean fullQuality)
    {
        loadInitialChannel(fullQuality, true);
    }

    public Completable createPlayback(ContentPlaybackState request)
    {
        Uri uri;
        try
        {
            uri = MediaAvailability.getUri(request);
        }
        catch (IllegalArgumentException e)
        {
            Logger2.getInstance().error("k0", "exception in getting uri to startPlayback: {}", e);
            // The lookup failure is logged and returned as an error Completable rather than
            // thrown, so callers such as buildPlayback reach it through their error handling.
            return Completable.error(e);
        }

        // The uri is already playing: only run the action on the main thread
        final MediaSession session = PlaybackController.getInstance().session;
        if (session != null && session.isPlaybackInProgress(uri))
        {
            return new CompletableFromAction(new BindingRunnable(0, this, request))
                    .subscribeOn(SchedulerProvider.mainThread());
        }

        // Order of steps: the setup action, then the access check, then authorization, then
        // MappingFunction with the URI on the main thread; any error also reaches MultiCallback
        // with the request and activity.
        Completable sync = new CompletableFromAction(new PlaybackSetupRunnable(0, this, request));
        FragmentActivity activity = ((UiFragmentNavigator) host).getActivity();
        Completable empty = CompletableEmpty.INSTANCE;

        // While an EAS alert is active, the access check is replaced by an empty Completable, but
        // authorization still runs.
        return sync.andThen(!EasAlertManager.alertActive
                                    ? new PlaybackAuthorizer().checkAccess(activity, request, true, false)
                                    : empty)
                   .andThen(new PlaybackAuthorizer().authorize(activity, request, true))
                   .observeOn(SchedulerProvider.mainThread())
                   .flatMapCompletable((Function) new MappingFunction(3, this, uri))
                   .doOnError(new MultiCallback(this, request, activity, 0));
    }
}
