/*
 * A row header presenter that binds headers as RowHeaderPresenter does, then makes each bound
 * header view focusable, but only when AppManager reports a TV.
 */
package app.details;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowHeaderPresenter;

import com.symerex.client.connect.core.AppManager;

public final class FocusablePresenter extends RowHeaderPresenter
{
    public FocusablePresenter(int defaultSelectEffectEnabled, boolean mZoomFactor) {
        super(defaultSelectEffectEnabled, mZoomFactor);
    }

    @Override
    public void onBindViewHolder(final Presenter.ViewHolder viewHolder, final Object item) {
        super.onBindViewHolder(viewHolder, item);
        if (AppManager.INSTANCE.isTv()) {
            viewHolder.view.setFocusable(true);
        }
    }
}
