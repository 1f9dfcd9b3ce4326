/*
 * Draws row headers with the standard leanback header presenter and, when accessibility is
 * enabled, makes each header view focusable so that navigation can land on it.
 */
package app.recording.ui;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowHeaderPresenter;

import com.symerex.client.connect.core.AppManager;

public final class ManageRecordingsRowPresenter extends RowHeaderPresenter {

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder vh, Object item) {
        super.onBindViewHolder(vh, item);
        if (AppManager.features.getAccessibility().isEnabled()) {
            vh.view.setFocusable(true);
        }
    }

}
