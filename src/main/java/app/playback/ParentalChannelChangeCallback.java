/*
 * Handles the parental PIN prompt shown before a channel plays. A cancel with a dismiss key pops
 * the prompt and forwards that key to the fragment beneath. Any other cancel switches to the
 * adjacent channel upward, looked up on the IO scheduler and played through PlaybackHelper on the
 * main thread. On success, it clears the stack to the first fragment and hides the UI. It then
 * seeks to the start when catchup or start-over is available, and plays otherwise.
 */
package app.playback;

import android.support.v4.media.session.MediaControllerCompat;
import android.view.KeyEvent;

import app.account.migration.RefreshTask;
import app.connect.factories.AppDependencies;
import app.dispatch.DispatchCallback;
import app.dispatch.ResponseTransformer;
import app.media2.PlaybackController;
import app.mediasession.callback.MediaSession;
import schedulers.SchedulerProvider;
import app.rx.schedulers.Schedulers;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.Channel;
import com.symerex.client.connect.core.media.MediaPlaybackUtil;
import com.symerex.client.connect.core.parental.ParentalPinPrompt;
import com.symerex.client.connect.tv.TvControllerFragment;
import com.symerex.client.connect.tv.UiFragmentNavigator;
import com.symerex.client.connect.tv.settings.parental.TVParentalControlOverlay;
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMapCompletable;
import io.reactivex.rxjava3.internal.operators.single.SingleObserveOn;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

/**
 * Handles the outcome of the parental PIN prompt shown before playing a channel.
 */
public final class ParentalChannelChangeCallback implements ParentalPinPrompt.Callback {
    public final UiFragmentNavigator fragment;
    public final ContentData content;
    public final MediaControllerCompat mediaController;
    public final TvControllerFragment playbackFragment;

    public ParentalChannelChangeCallback(UiFragmentNavigator fragment, ContentData content,
            MediaControllerCompat mediaController, TvControllerFragment tvControllerFragment) {

        this.fragment = fragment;
        this.content = content;
        this.mediaController = mediaController;
        this.playbackFragment = tvControllerFragment;
    }

    @Override
    public final void onCancelled(boolean isBackPressed, KeyEvent keyEvent) {
        boolean isDismissKey = ParentalPinPrompt.isDismissKey(keyEvent);
        UiFragmentNavigator fragment = this.fragment;
        if (isDismissKey) {
            fragment.popFragment(true);
            // The same key is redelivered after the pop, so the fragment now on top handles it as
            // if the prompt had not been shown.
            fragment.getCurrentFragment().handleKeyEvent(keyEvent);
        } else {
            // Switch to the next channel up instead.
            Channel channel = AppManager.dataSources.epgSource.getChannelCache()
                    .findChannel(content.programData.channel_id);
            PlaybackHelper helper = new PlaybackHelper(fragment, playbackFragment);
            Single channelChange = CurrentChannelProvider.adjacentChannel(channel, Schedulers.ioScheduler,
                    TVParentalControlOverlay.ChannelChangeDirection.DIRECTION_UP, true)
                    .observeOn(SchedulerProvider.mainThread());
            ResponseTransformer transformer = new ResponseTransformer(helper, 1);
            // The adjacent channel from the Single is handed to ResponseTransformer, which uses
            // the helper to produce the playback Completable.
            Completable playChannel = new SingleFlatMapCompletable(channelChange, transformer);
            RefreshTask refreshTask = new RefreshTask(1);
            // The returned Disposable is not kept, so this channel change cannot be cancelled from
            // here. Errors go to DispatchCallback.
            playChannel.subscribe(refreshTask, new DispatchCallback(playbackFragment, 7));
        }
    }

    @Override
    public final void onSuccess() {
        UiFragmentNavigator fragment = this.fragment;
        // The prompt and any screens above the first fragment are removed before playback is
        // resumed.
        fragment.popToFirstFragment(true);
        fragment.hideUi();

        MediaSession session = PlaybackController.getInstance().session;
        boolean startOver = MediaPlaybackUtil.isCatchupOrStartoverAvailable(this.content, session);
        if (startOver) {
            // Start playing channel from beginning.
            this.mediaController.getTransportControls().seekTo(0L);
        } else {
            this.mediaController.getTransportControls().play();
        }
    }
}
