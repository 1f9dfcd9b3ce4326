/*
 * Supplies an Observable source that never emits items, only completion, so a subscriber waits
 * until a loading player reaches a settled state.
 */
package app.playback;

import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import app.media2.PlaybackController;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/**
 * Completes right away unless the player is loading.
 * While loading, listens to playback state and completes
 * once playback fails, plays or stops.
 */
public final class LoadingStateSubscriber implements ObservableOnSubscribe<Object>
{
    @Override
    public void subscribe(final ObservableEmitter<Object> emitter)
    {
        final MediaControllerCompat controller = PlaybackController.getInstance().getMediaController();

        if (controller != null)
        {
            // The loading flag comes from the extras of the current playback state; a missing
            // bundle or a missing key counts as not loading.
            Bundle bundle = controller.getPlaybackState().getExtras();
            if (bundle != null && bundle.getBoolean("LOADING", false))
            {
                controller.registerCallback(new MediaControllerCompat.Callback()
                {
                    @Override
                    public void onPlaybackStateChanged(PlaybackStateCompat state)
                    {
                        if (state.getState() == PlaybackStateCompat.STATE_ERROR ||
                                state.getState() == PlaybackStateCompat.STATE_PLAYING ||
                                state.getState() == PlaybackStateCompat.STATE_STOPPED)
                        {
                            // The callback removes itself before completing, so it completes at
                            // most once. Other states, such as buffering or paused, keep it
                            // waiting.
                            controller.unregisterCallback(this);
                            emitter.onComplete();
                        }
                    }
                }, null);
                return;
            }
        }

        // Reached when there is no controller or the loading flag is false: the source completes
        // at once.
        emitter.onComplete();
    }
}
