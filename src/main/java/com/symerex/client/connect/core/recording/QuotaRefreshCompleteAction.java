package com.symerex.client.connect.core.recording;

import com.symerex.client.connect.core.log.Logger2;

import io.reactivex.rxjava3.functions.Action;

/**
 * Ends the recordings refresh that a quota downgrade starts when auto-sync is off: the caches were
 * cleared before, so nothing is left to do but note that the refresh is done.
 */
public final class QuotaRefreshCompleteAction implements Action {

    /** The one instance; the action holds no state. */
    public static final QuotaRefreshCompleteAction INSTANCE = new QuotaRefreshCompleteAction();

    private QuotaRefreshCompleteAction() {
    }

    @Override
    public void run() {
        Logger2.getInstance().debug("RecordingsRefreshPolicyHandler", "Recordings refreshed after a quota downgrade");
    }
}
