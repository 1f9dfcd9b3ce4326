package app.mobile.callbacks;

import android.app.Activity;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

/**
 * The phone's PIN confirmation as a single source, chosen by {@code kind}. Kind 0
 * (PlaybackSourceFactory): the parental PIN challenge over {@code activity}, the given text shown
 * as its rating; true once the right PIN is given, else it fails with PlaybackException(14). It
 * is ActionCallbackListener kind 0, which this runs.
 */
public final class ConfirmPinFragment implements SingleOnSubscribe<Object> {
    public final Object owner;
    public final Activity activity;
    public final String text;
    public final int kind;

    public ConfirmPinFragment(Object owner, Activity activity, String text, int kind) {
        this.owner = owner;
        this.activity = activity;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public void subscribe(SingleEmitter<Object> emitter) {
        switch (kind) {
            default:
                new ActionCallbackListener(owner, activity, text, 0).subscribe(emitter);
        }
    }
}
