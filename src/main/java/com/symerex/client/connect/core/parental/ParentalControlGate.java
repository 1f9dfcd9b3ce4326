/*
 * A playback step that gates content on parental controls. check() passes at once when the active
 * profile's parental controls are off; otherwise it maps the content's parental rating to the
 * Boolean result. resolve() fetches the rating again, maps it, moves to the main thread and
 * flatMaps it into a step built with this gate. verifyPin is the same call as resolve.
 */
package com.symerex.client.connect.core.parental;

import B6.C_2;
import app.dispatch.ResponseMapper;
import app.dispatch.DetailsMapper;
import app.dispatch.ResultMapper3;
import com.symerex.client.connect.tv.settings.parental.ConfirmPinFragment;

import io.reactivex.rxjava3.core.Observable;

import android.app.Activity;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.Logger2;

import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap;
import io.reactivex.rxjava3.internal.operators.single.SingleObserveOn;

import sequence.SequenceListener;
import steps.PlaybackStep;

public final class ParentalControlGate implements PlaybackStep {
    public final Activity activity;
    public final SequenceListener sequenceListener;
    public final ContentData contentData;

    public ParentalControlGate(SequenceListener sequenceListener, Activity activity, ContentData contentData) {
        this.contentData = contentData;
        this.sequenceListener = sequenceListener;
        this.activity = activity;
    }

    @Override
    public final Observable<Boolean> check() {
        Logger2.getInstance().log("PLAYBACKSEQUENCE", "Parental Control Check");
        // Passes right away when the account's parental controls are off, without fetching the
        // rating.
        if(!AppManager.INSTANCE.profileManager().isParentalControlsEnabled())
        {
            return Observable.just(true);
        }
        // getParentalRating gives a Single, so the check emits one Boolean, turned into an
        // Observable to match the PlaybackStep signature.
        return ConfirmPinFragment.getParentalRating(contentData).map(new DetailsMapper(10)).map(new ResultMapper3(23)).toObservable();
    }

    @Override
    public final Observable<Boolean> resolve() {
        // observeOn(mainThread) comes before the flatMap, so the step built from this gate, which
        // holds the activity, runs on the UI thread.
        final SingleObserveOn confirmPinObservable = (SingleObserveOn) ConfirmPinFragment.getParentalRating(contentData).
                map(new ResponseMapper(9)).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
        final C_2 pinPrompt = new C_2(this, 6);

        return new SingleFlatMap<>(confirmPinObservable, pinPrompt).toObservable();
    }

    /** The PIN prompt over the activity: true once the right PIN is given (as {@link #resolve}). */
    public final Observable<Boolean> verifyPin() {
        return resolve();
    }

    @Override
    public final boolean isResolvable() {
        // Always reports that a failed check can be resolved through resolve().
        return true;
    }

    @Override
    public final int getType() {
        return 14;
    }
}
