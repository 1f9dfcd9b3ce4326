package app.search;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class SearchViewInsetsListener implements OnApplyWindowInsetsListener {
    public final ViewGroup.MarginLayoutParams params;
    public final int startInset;
    public final int endInset;

    public SearchViewInsetsListener(ViewGroup.MarginLayoutParams params, int startInset, int endInset) {
        this.params = params;
        this.startInset = startInset;
        this.endInset = endInset;
    }

    /**
     * Margins are rebuilt from the fixed insets each call, so repeated dispatches never stack;
     * start 16 with a left inset of 24 gives 40. Insets pass on unchanged.
     */
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        params.leftMargin = startInset + insets.getSystemWindowInsetLeft();
        params.rightMargin = endInset + insets.getSystemWindowInsetRight();
        return insets;
    }
}
