package app.details;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.L_2;

import com.symerex.client.connect.core.AppManager;

public final class FocusablePresenter extends L_2
{
    public FocusablePresenter(int defaultSelectEffectEnabled, boolean mZoomFactor) {
        super(defaultSelectEffectEnabled, mZoomFactor);
    }

    @Override
    public void b(final Presenter.ViewHolder viewHolder, final Object item) {
        super.b(viewHolder, item);
        // Only on TV devices is the item view made focusable. This runs after the base bind, so
        // this value is the one left on the view.
        if (AppManager.instance.getDeviceInfo().isTv()) {
            viewHolder.a.setFocusable(true);
        }
    }
}
