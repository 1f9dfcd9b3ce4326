/*
 * Turns error values from the view model into user feedback, and kind picks the value type. Kind 0
 * gets a LoadError and shows an error dialog whose retry hands the error's retry action to
 * ManageRecordingsRetryListener. Any other kind gets a Boolean and shows a long toast when it is
 * true.
 */
package app.recording.ui;

import androidx.lifecycle.Observer;

import app.loginalert.ErrorListener;

import com.symerex.client.connect.core.recording.ManageRecordingsViewModel;
import com.symerex.client.connect.core.ui.ToastHelper;

/**
 * Error handling observer
 */
public final class RecordingErrorObserver implements Observer {

    public final int kind;
    public final ManageRecordingsFragment2 owner;

    public RecordingErrorObserver(ManageRecordingsFragment2 owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChanged(final Object error) {
        switch (kind) {
            case 0: {
                ManageRecordingsViewModel.LoadError migrationError = (ManageRecordingsViewModel.LoadError) error;
                // A null value shows nothing, so a cleared error does not open a dialog.
                if (migrationError != null) {
                    ErrorListener.Builder dialogBuilder = new ErrorListener.Builder("Manage recordings: load all recordings error: " + migrationError.message);
                    dialogBuilder.setRetryListener(new ManageRecordingsRetryListener(owner, migrationError.retryAction));
                    dialogBuilder.setContext(owner.getContext());
                    dialogBuilder.show();
                }
                return;
            }
            default: {
                // The value has to be non-null because it is unboxed to a boolean; false shows no
                // toast.
                boolean showErrorOption = (Boolean) error;
                if (showErrorOption) {
                    ToastHelper.show(owner.requireContext(),
                            owner.stringProvider.getString(2132018249),
                            ToastHelper.Duration.LONG);
                }
                return;
            }
        }
    }
}
