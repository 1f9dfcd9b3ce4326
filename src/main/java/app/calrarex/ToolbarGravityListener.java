/*
 * Runs one check when layout finishes. It measures the top row held by EpisodeDetailsViews and
 * compares it with the display height from the given context. It rewrites the row's FrameLayout
 * parameters only when the row is tall enough.
 */
package app.calrarex;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.symerex.client.connect.core.util.ClientUtils;

import java.util.regex.Pattern;

/**
 * Waits for layout and pins the top row to the top when its height, less the status bar,
 * reaches the screen height.
 */
public final class ToolbarGravityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final EpisodeDetailsViews holder;
    public final Context context;

    public ToolbarGravityListener(EpisodeDetailsViews holder, Context context) {
        this.holder = holder;
        this.context = context;
    }

    @Override
    public final void onGlobalLayout() {
        EpisodeDetailsViews holder = this.holder;
        // Unregistering first makes this a one-shot check; later layout passes are not
        // re-examined.
        holder.topRow.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        int topRowHeight = holder.topRow.getMeasuredHeight();
        Pattern macroPattern = ClientUtils.macroPattern;

        Context context = this.context;
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        int statusBarId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // Without the platform status_bar_height resource, the status bar counts as 0 pixels.
        int statusBarHeight = 0;
        if (statusBarId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(statusBarId);
        }

        // For example, a 2000 px row, a 63 px status bar and a 1920 px screen give 1937, which is
        // not below 1920, so the row is pinned; 48 is Gravity.TOP.
        if (topRowHeight - statusBarHeight < metrics.heightPixels) {
            return;
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.topRow.getLayoutParams();
        params.gravity = 48;
        holder.topRow.setLayoutParams(params);
    }
}
