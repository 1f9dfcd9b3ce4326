/*
 * Cancellable that removes the host's recordingHandler from a media controller when the owning Rx
 * emitter is cancelled.
 */
package app.playback;

import android.support.v4.media.session.MediaControllerCompat;

import io.reactivex.rxjava3.functions.Cancellable;

/**
 * Unregisters the host's PlaybackStateHandler as playback callback.
 */
public final class CallbackUnregisterAction implements Cancellable
{
    public final InlinePlayerController host;
    public final MediaControllerCompat controller;

    public CallbackUnregisterAction(InlinePlayerController host, MediaControllerCompat controller)
    {
        this.host = host;
        this.controller = controller;
    }

    @Override
    public void cancel()
    {
        // recordingHandler is read when cancel runs, so the handler unregistered is whichever one
        // the host holds at that moment.
        controller.unregisterCallback(host.recordingHandler);
    }
}
