package app.recording.ui;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.RowPresenter;

import app.tv.rows.TitleRow;

/**
 * Draws the title rows of the manage recordings screen (a tab's usage line, the save recordings
 * action): the row's title as one line of text, focusable when the row is selectable and
 * enabled as the row is.
 */
public final class RecordingRowPresenter3 extends RowPresenter {
    /** The screen whose title rows this presenter draws. */
    public final ManageRecordingsFragment2 owner;

    public RecordingRowPresenter3(ManageRecordingsFragment2 owner) {
        this.owner = owner;
    }

    @Override
    protected RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        TextView titleView = new TextView(parent.getContext());
        titleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RowPresenter.ViewHolder(titleView);
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder viewHolder, Object item) {
        super.onBindRowViewHolder(viewHolder, item);
        TitleRow row = (TitleRow) item;
        TextView titleView = (TextView) viewHolder.view;
        titleView.setText(row.getTitle());
        titleView.setFocusable(row.getSelectable());
        titleView.setEnabled(row.getEnabled());
    }
}
