/*
 * Keeps the recording rows of the owner's rows adapter in step with the view model for tab 1, and
 * kind picks the input. Kind 0 receives a recordings list and swaps in a rebuilt third row. Any
 * other kind receives a RecordedState and reloads the tab. Both branches do nothing unless tab 1
 * is selected.
 */
package app.recording.ui;

import androidx.leanback.widget.Row;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.lifecycle.Observer;

import app.tv.rows.TitledRowItem;

import com.symerex.client.connect.core.recording.ManageRecordingsViewModel;

import java.util.List;

/**
 * Handles rows display based on recordings list and records updates
 */
public final class PlaybackRowsObserver implements Observer {

    public final int kind;
    public final ManageRecordingsFragment2 owner;

    public PlaybackRowsObserver(ManageRecordingsFragment2 owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChanged(final Object p1) {
        switch (kind) {
            case 0: {
                List vodRecordings = (List) p1;
                // replace the third row with the updated recordings
                if (owner.recordingFilter.selectedTab == 1 && owner.rowsAdapter.size() == 3) {
                    // The old row is read only for its header, so the new row keeps its title
                    // while its items come from createRowAdapter. The size check of exactly 3
                    // makes sure index 2 exists.
                    Row title = (TitledRowItem) owner.rowsAdapter.get(2);
                    ArrayObjectAdapter mediaObjectAdapter = owner.createRowAdapter(vodRecordings);
                    TitledRowItem updatedRow = new TitledRowItem(title.getHeaderItem(), mediaObjectAdapter);
                    owner.rowsAdapter.replace(2, updatedRow);
                }
                return;
            }
            default: {
                final ManageRecordingsViewModel.RecordedState event = (ManageRecordingsViewModel.RecordedState) p1;
                // A reload happens when the event forces it or when the browse fragment has no
                // selection (position -1). Afterwards, selection moves to row 1 unless the adapter
                // holds a single row, where index 1 would not exist.
                if (owner.recordingFilter.selectedTab == 1 &&
                        (event.forceRefresh || owner.browseFragment.selectedPosition == -1)) {
                    owner.loadRecordings(1);
                    if (owner.rowsAdapter.size() != 1) {
                        owner.browseFragment.setSelectedPosition(1, true);
                    }
                }
                return;
            }
        }
    }
}
