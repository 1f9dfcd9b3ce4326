/*
 * Bridges a parental check's result to an RxJava SingleEmitter. Success emits TRUE; failure emits
 * a PlaybackException with code 14 as an error, so a subscriber sees either TRUE or an error and
 * never FALSE. The failure arguments do not affect what is emitted.
 */
package app.mobile.callbacks;

import android.view.KeyEvent;

import io.reactivex.rxjava3.core.SingleEmitter;

import com.symerex.client.connect.core.media.authorization.PlaybackException;
import com.symerex.client.connect.core.parental.ParentalCheck;

public final class ParentalCheckCallback implements ParentalCheck.Callback {
    public final SingleEmitter<Boolean> callback;

    public ParentalCheckCallback(SingleEmitter<Boolean> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        callback.onSuccess(Boolean.TRUE);
    }

    @Override
    public void onParentalCheckFailed(boolean parentalControlFailed, KeyEvent keyEvent) {
        PlaybackException errorException = new PlaybackException(14);
        callback.onError(errorException);
    }
}
