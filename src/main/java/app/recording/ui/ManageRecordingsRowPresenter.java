package app.recording.ui;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.L_2;

import com.symerex.client.connect.core.AppManager;

public final class ManageRecordingsRowPresenter extends L_2 {

    @Override
    public final void b(Presenter.ViewHolder vh, Object item) {
        super.b(vh, item);
        // Row headers become focusable only with accessibility on, so a screen reader can land on
        // them. Otherwise focus skips headers.
        if (AppManager.features.getAccessibility().isEnabled()) {
            vh.a.setFocusable(true);
        }
    }

}
