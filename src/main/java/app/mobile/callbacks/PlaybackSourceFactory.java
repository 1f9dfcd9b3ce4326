/*
 * Supplies a playback source as an RxJava Single whose subscribe work is a ConfirmPinFragment
 * built with this factory, the activity, the content id and 0; that work runs again for each
 * subscriber.
 */
package app.mobile.callbacks;

import android.app.Activity;

import io.reactivex.rxjava3.internal.operators.single.SingleCreate;

import app.source.PlaybackSourceProvider;

public final class PlaybackSourceFactory implements PlaybackSourceProvider {
    @Override
    public SingleCreate createPlaybackSource(Activity activity, String contentId) {
        return new SingleCreate<>(new ConfirmPinFragment(this, activity, contentId, 0));
    }
}
