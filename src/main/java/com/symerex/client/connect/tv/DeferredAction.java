/*
 * Runs a call on a TvControllerFragment as an RxJava Action, so that call can happen later, for
 * example after a completable finishes.
 */
package com.symerex.client.connect.tv;

import io.reactivex.rxjava3.functions.Action;

/**
 * Runs one of the fragment's deferred actions, chosen by {@code action}.
 */
public final class DeferredAction implements Action {
    public final int action;
    public final TvControllerFragment target;

    public DeferredAction(TvControllerFragment target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        TvControllerFragment target = this.target;
        switch (action) {
            case 0:
                target.featureHelper.check(target);
                return;
            // Every code other than 0 lands here, not just 1, and always resumes with true.
            default:
                target.resumeMedia(true);
                return;
        }
    }
}
