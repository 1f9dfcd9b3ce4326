/*
 * Shows feedback for view-model events on the manage-recordings screen, and kind picks the
 * handling. Kind 0 takes a refresh result string, shows a long toast for "error" or "in_progress"
 * and then records the refresh time. Any other kind reloads recordings for tab 4 when that tab is
 * selected.
 */
package app.recording.ui;

import androidx.lifecycle.Observer;

import com.symerex.client.connect.core.recording.ManageRecordingsViewModel;
import com.symerex.client.connect.core.ui.ToastHelper;
import com.symerex.client.util.TimeUtils;

/**
 * Event handlers for showing the toast popup and for the manage records event
 *
 */
public final class StatusToastObserver implements Observer {

    public final int kind;
    public final ManageRecordingsFragment2 owner;

    public StatusToastObserver(ManageRecordingsFragment2 owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChanged(final Object result) {
        switch (kind) {
            case 0: {
                String refreshResult = (String) result;
                // Any other string shows no toast but still updates the refresh time below.
                if (refreshResult.equals("error")) {
                    ToastHelper.show(owner.requireContext(),
                            owner.stringProvider.getString(2132018840),
                            ToastHelper.Duration.LONG);
                } else if (refreshResult.equals("in_progress")) {
                    ToastHelper.show(owner.requireContext(),
                            owner.stringProvider.getString(2132017896),
                            ToastHelper.Duration.LONG);
                }
                // The time goes into a static field of ManageRecordingsViewModel, so every
                // instance shares it, and it is set after each result, errors included.
                ManageRecordingsViewModel.lastRefreshTime = TimeUtils.now();
                return;
            }
            default: {
                // Only tab 4 triggers a reload; changes while another tab is shown are ignored.
                if (owner.recordingFilter.selectedTab == 4) {
                    // update state of recording records
                    owner.loadRecordings(4);
                }
                return;
            }
        }
    }
}
