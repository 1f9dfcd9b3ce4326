package app.ui.recording;

import android.view.View;

import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.RowPresenter;


import app.details.RowsFragment;
import app.ui.common.ContentRowAdapter;
import androidx.leanback.widget.ListRowPresenter;

/**
 * Posted to a view's queue to move a target to a position later. The target must match kind or the
 * cast throws ClassCastException: 0 is SeriesRecordingDetailsFragment, and
 * any other value is ContentRowAdapter.ContentRowHolder.
 */
public final class PositionRunnable implements Runnable {
    // Selects which target type is moved to the given position.
    public final int kind;
    public final Object target;
    public final int value;

    public PositionRunnable(Object target, int value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        int position = this.value;
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                RowsFragment rowsFragment = ((SeriesRecordingDetailsFragment) obj).rowFragment;
                // The row fragment or its grid may be gone by the time this runs; then nothing
                // moves.
                if (rowsFragment != null && rowsFragment.gridView != null) {
                    rowsFragment.gridView.scrollToPosition(position);
                    return;
                }
                return;
            default:
                ContentRowAdapter contentRowAdapter = ((ContentRowAdapter.ContentRowHolder) obj).owner;
                // Here value only picks the row holder. The grid inside that row is moved to the
                // adapter's selectedPosition, not to value.
                RowPresenter.ViewHolder rowViewHolder = contentRowAdapter.findRowViewHolderByPosition(position);
                if (rowViewHolder != null) {
                    ListRowPresenter.ViewHolder viewHolder = (ListRowPresenter.ViewHolder) rowViewHolder;
                    int selected = contentRowAdapter.selectedPosition;
                    BaseGridView baseGridView = viewHolder.getGridView();
                    baseGridView.setSelectedPosition(selected);
                    return;
                }
                return;
        }
    }
}
