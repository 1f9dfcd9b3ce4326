/*
 * Handles observed updates for the manage-recordings screen, and the constructor's kind picks the
 * branch. Kind 0 takes a LoadingStatus, logs it and switches the owner fragment's recordings and
 * empty-state views by the status ordinal. Any other kind reloads recordings for tab 2 when that
 * tab is selected. One instance is needed for each kind.
 */
package app.recording.ui;

import androidx.lifecycle.Observer;

import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.models.LoadingStatus;

/**
 * Observer for the loading status events and the filter changes
 */
public final class LoadingStatusObserver implements Observer {

    /**
     * Picks the branch in onChanged: 0 handles a loading status, and every other value handles a
     * filter change.
     */
    public final int kind;
    public final ManageRecordingsFragment2 owner;

    public LoadingStatusObserver(ManageRecordingsFragment2 owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChanged(final Object event) {
        switch (kind) {
            case 0: {
                LoadingStatus status = (LoadingStatus) event;
                String message = "Loading Status: " + status;
                Logger2.getInstance().log("ManageRecordings", message);

                // the first status starts loading, the next two end it
                int ordinal = status.ordinal();
                // Ordinals 1 and 2 disable recordings, rebuild the rows adapter and then update
                // the empty state after the new adapter is in place. Ordinal 0 enables recordings
                // and hides the empty messages. Any higher ordinal changes nothing beyond the log
                // line.
                if (ordinal != 0) {
                    if (ordinal == 1 || ordinal == 2) {
                        owner.setRecordingsEnabled(false);
                        owner.setupRowsAdapter();
                        owner.updateEmptyState();
                    }
                } else {
                    owner.setRecordingsEnabled(true);
                    owner.hideEmptyMessages();
                }
                return;
            }
            default: {
                // Recordings reload only while tab 2 is selected, so a change arriving while
                // another tab is shown is ignored.
                if (owner.recordingFilter.selectedTab == 2) {
                    // update state of recording records
                    owner.loadRecordings(2);
                }
                return;
            }
        }
    }
}
