/*
 * Handles the retry dialog for a series recording details screen: cancelling pops the current
 * fragment through the owner's navigator, and retrying reloads the owner's series details.
 */
package app.ui.recording;

import app.loginalert.ErrorListener;
import app.tv.mainnav.AnimationHost;

import com.symerex.client.connect.tv.UiFragmentNavigator;

public final class RecordingDialogListener implements ErrorListener.RetryCallback {
    public final SeriesRecordingDetailsFragment owner;

    public RecordingDialogListener(SeriesRecordingDetailsFragment seriesRecordingDetailsFragment) {
        this.owner = seriesRecordingDetailsFragment;
    }

    @Override
    public final void onCancel() {
        AnimationHost uiFragmentNavigator = this.owner.navigator;
        // With no navigator, cancel does nothing.
        if (uiFragmentNavigator != null) {
            uiFragmentNavigator.popFragment(true);
        }
    }

    @Override
    public final void onRetry() {
        this.owner.loadSeriesDetails();
    }
}
