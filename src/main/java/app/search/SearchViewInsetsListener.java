package app.search;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.X_2;
import androidx.core.view.r_2;

import com.google.android.material.search.SearchView;

public final class SearchViewInsetsListener implements r_2 {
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
     * start 16 with b() 24 gives 40. Insets pass on unchanged.
     */
    @Override
    public final X_2 g(View v, X_2 insets) {
        int c = SearchView.J;
        params.leftMargin = startInset + insets.b();
        params.rightMargin = endInset + insets.c();
        return insets;
    }
}
