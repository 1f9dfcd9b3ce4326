/*
 * Navigation bar item with its own layout and default margin resources, plus a height rule that
 * applies when the height is unbounded.
 */
package app.navigation;

import android.content.Context;
import android.view.View;

import com.google.android.material.navigation.NavigationBarItemView;

public final class NavigationItemView extends NavigationBarItemView {
    @Override // com.google.android.material.navigation.NavigationBarItemView
    public final int getItemDefaultMarginResId() {
        return 2131166600;
    }

    @Override // com.google.android.material.navigation.NavigationBarItemView
    public final int getItemLayoutResId() {
        return 2131624268;
    }

    public NavigationItemView(Context context) {
        super(context);
    }

    @Override // android.view.View
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Mode 0 is UNSPECIFIED, and in that case the height is raised to at least the spec's
        // size. For example, a measured height of 40 with a size of 56 gives 56, while the
        // measured width and state are kept.
        if (View.MeasureSpec.getMode(heightMeasureSpec) == 0) {
            int size = View.MeasureSpec.getSize(heightMeasureSpec);
            int max = Math.max(getMeasuredHeight(), size);
            setMeasuredDimension(getMeasuredWidthAndState(), max);
        }
    }
}
