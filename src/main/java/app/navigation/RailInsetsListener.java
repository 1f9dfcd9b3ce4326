// A copy of material NavigationRailView's window-insets listener that no project code constructs. It reaches
// private members no public jar exposes, so this file stays out of the build for good (listed in
// build/excluded-sources.txt under the library internals).
package app.navigation;

import app.animation.ViewInsets;

import android.view.View;

import androidx.core.view.J_2;
import androidx.core.view.T_2;
import androidx.core.view.X_2;

import com.google.android.material.navigationrail.NavigationRailView;

import java.util.WeakHashMap;

public final class RailInsetsListener implements ViewInsets.OnApplyInsetsListener {
    public final NavigationRailView railView;

    public RailInsetsListener(NavigationRailView navigationRailView) {
        this.railView = navigationRailView;
    }

    @Override // app.animation.ViewInsets.OnApplyInsetsListener
    public final X_2 onApplyWindowInsets(View view, X_2 insets, ViewInsets.RelativePadding initialPadding) {
        NavigationRailView navigationRailView = this.railView;
        Boolean fitTopFlag = navigationRailView.q;
        // A non-null flag overrides fitsSystemWindows, and null falls back to it. The bottom edge
        // follows the same rule.
        boolean fitTop = fitTopFlag != null ? fitTopFlag.booleanValue() : navigationRailView.getFitsSystemWindows();
        X_2.k_2 insetsImpl = insets.a;
        if (fitTop) {
            // Padding is increased in place on initialPadding, so the values passed in must be the
            // base padding.
            initialPadding.top += insetsImpl.f(7).b;
        }
        Boolean fitBottomFlag = navigationRailView.r;
        boolean fitBottom = fitBottomFlag != null ? fitBottomFlag.booleanValue() : navigationRailView.getFitsSystemWindows();
        if (fitBottom) {
            initialPadding.bottom += insetsImpl.f(7).d;
        }
        WeakHashMap<View, T_2> viewMap = J_2.a;
        // Layout direction 1 is RTL. There the start padding grows by rightInset, otherwise by
        // leftInset; end padding is left unchanged.
        boolean isRtl = view.getLayoutDirection() == 1;
        int leftInset = insets.b();
        int rightInset = insets.c();
        initialPadding.start += isRtl ? rightInset : leftInset;
        view.setPaddingRelative(initialPadding.start, initialPadding.top, initialPadding.end, initialPadding.bottom);
        return insets;
    }
}
