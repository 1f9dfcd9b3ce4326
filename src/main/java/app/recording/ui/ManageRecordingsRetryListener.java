/*
 * Connects an error dialog's two choices to the recordings screen: onCancel pops the current
 * fragment through the fragment's navigator, and onRetry runs the stored retryAction.
 */
package app.recording.ui;

import app.loginalert.ErrorListener;
import app.dispatch.DispatchRunnable;

import com.symerex.client.connect.core.log.Logger2;

public final class ManageRecordingsRetryListener implements ErrorListener.RetryCallback {

    public final ManageRecordingsFragment2 fragment;
    public final DispatchRunnable retryAction;

    public ManageRecordingsRetryListener(ManageRecordingsFragment2 fragment, DispatchRunnable retryAction) {
        this.fragment = fragment;
        this.retryAction = retryAction;
    }

    @Override
    public final void onCancel() {
        this.fragment.navigator.popFragment(true);
    }

    @Override
    public final void onRetry() {
        DispatchRunnable action = this.retryAction;
        // Any Throwable from the retry is logged and swallowed, so a failed retry does not
        // propagate out of the callback.
        try {
            action.run();
        } catch (Throwable th) {
            Logger2.getInstance().error("ManageRecordingsFragment", "Error while retrying:" + th.getMessage());
        }
    }
}
