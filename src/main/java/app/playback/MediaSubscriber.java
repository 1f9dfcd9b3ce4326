/*
 * Turns media controller playback-state callbacks into an Observable. Each subscription builds a
 * PlaybackStateHandler from the host, the card views and the configuration, registers it on the
 * controller, and ties its removal to the emitter's cancellation.
 */
package app.playback;

import android.support.v4.media.session.MediaControllerCompat;
import android.view.ViewGroup;
import android.widget.SeekBar;

import app.mediasession.callback.MediaSession;
import com.symerex.client.connect.core.media.params.PlaybackConfiguration;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/**
 * Subscriber registers a playback state callback.
 * Cancelling the emitter unregisters the callback.
 */
public final class MediaSubscriber implements ObservableOnSubscribe
{
    public final InlinePlayerController host;

    public final ViewGroup container;
    public final SeekBar seekBar;
    public final MediaSession player;
    public final PlaybackConfiguration configuration;
    public final MediaControllerCompat controller;

    public MediaSubscriber(InlinePlayerController host,
                           ViewGroup container,
                           SeekBar seekBar,
                           MediaSession player,
                           PlaybackConfiguration configuration,
                           MediaControllerCompat controller)
    {
        this.host = host;
        this.container = container;
        this.seekBar = seekBar;
        this.player = player;
        this.configuration = configuration;
        this.controller = controller;
    }

    @Override
    public void subscribe(ObservableEmitter emitter)
    {
        PlaybackStateHandler handler = new PlaybackStateHandler(host, emitter, container, seekBar, player, configuration);
        // The handler is stored on the host before it is registered because
        // CallbackUnregisterAction reads host.recordingHandler on cancel. A second subscription
        // overwrites the field, so each later cancel removes only the newest handler.
        host.recordingHandler = handler;
        controller.registerCallback(handler, null);

        // Disposing the subscription unregisters the callback from the same controller it was
        // added to.
        emitter.setCancellable(new CallbackUnregisterAction(host, controller));
    }
}
