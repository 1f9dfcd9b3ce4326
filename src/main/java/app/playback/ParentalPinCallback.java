/*
 * Completes a pending Single with the outcome of a parental PIN prompt for restricted playback. An
 * authorized PIN, while a PIN was required or the controller is flagged notified, reloads the last
 * viewed channel. A channel-change key in live mode with a PIN required, or the notified flag,
 * closes the prompt and tunes to the neighbouring channel in the key's direction. Any other result
 * fails the Single with a PlaybackException. onSuccess completes it with true, and each path logs
 * a PinEnteredEvent.
 */
package app.playback;

import android.view.KeyEvent;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.Channel;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.log.event.browse.PinEnteredEvent;
import com.symerex.client.connect.core.media.authorization.PlaybackException;
import com.symerex.client.connect.core.parental.ParentalControl;
import com.symerex.client.connect.tv.TvControllerFragment;
import com.symerex.client.connect.tv.UiFragmentNavigator;
import com.symerex.client.connect.tv.settings.parental.TVParentalControlOverlay;

import app.device.SwitchFunction;
import app.dispatch.CallbackDispatcher3;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;
import app.tv.mainnav.BaseProfileFragment;
import schedulers.SchedulerProvider;

public final class ParentalPinCallback implements ParentalControl.PinCallback
{
    public final PlaybackProvider owner;
    public final SingleEmitter emitter;

    public ParentalPinCallback(final PlaybackProvider owner, final SingleEmitter emitter)
    {
        this.owner = owner;
        this.emitter = emitter;
    }

    @Override
    public final void onPinResult(boolean authorized, KeyEvent event)
    {
        if (authorized)
        {
            // An authorized entry clears the shared pending flag and pending content before any
            // branch is chosen.
            ParentalControl.pinPending = false;
            ParentalControl.pendingContent = null;
        }

        boolean pinRequired = PinEnforcementCallback.pinRequired;
        UiFragmentNavigator host = owner.host;
        TvControllerFragment tvController = owner.tvController;

        if (authorized && (pinRequired || tvController.notified))
        {
            // Clearing notified keeps the next PIN result from entering a handled branch through
            // the flag alone.
            tvController.notified = false;
            PlaybackHelper pc = new PlaybackHelper(host, tvController);
            Logger2.getInstance().flush();
            pc.loadInitialChannel(true, true);
            // Both handled branches emit false; only onSuccess emits true.
            emitter.onSuccess(false);
        }
        else if ((tvController.isLiveMode() && pinRequired && ParentalControl.isChannelChangeKey(event))
                || tvController.notified)
        {
            ContentData content = ParentalControl.pendingContent;
            // The prompt fragment is popped before the content check, so it closes even when the
            // pending content is not a channel.
            host.popFragment(true);
            if (content != null && content.type == ContentData.Type.CHANNEL)
            {
                Channel channel = content.channel;
                if (channel != null)
                {
                    TVParentalControlOverlay.ChannelChangeDirection direction =
                            BaseProfileFragment.directionForKey(event.getKeyCode());
                    PlaybackHelper pc = new PlaybackHelper(host, tvController);
                    Logger2.getInstance().flush();
                    Scheduler scheduler = Schedulers.io();
                    // The neighbouring-channel search runs on the io scheduler; its result reaches
                    // the dispatcher bound to the new helper on the main thread, and errors go to
                    // SwitchFunction.
                    AnimationHost.findAdjacentChannel(channel, scheduler, direction, false)
                            .subscribeOn(scheduler)
                            .observeOn(SchedulerProvider.mainThread())
                            .subscribe(new CallbackDispatcher3(pc, 4), new SwitchFunction(4));
                }
            }
            emitter.onSuccess(false);
        }
        else
        {
            // Reached when the PIN is not authorized and neither the channel-change case nor the
            // notified flag applies, or when it is authorized but no PIN was required and the flag
            // is clear.
            emitter.onError(new PlaybackException(14));
        }
        // Every onPinResult outcome logs false here, including authorized ones; only onSuccess
        // logs true.
        Logger2.getInstance().logEvent(new PinEnteredEvent("play restricted contents", false));
    }

    @Override
    public final void onSuccess()
    {
        emitter.onSuccess(true);
        Logger2.getInstance().logEvent(new PinEnteredEvent("play restricted contents", true));
    }
}
