/*
 * Helpers that bridge Android drawable and outline calls across platform levels. withStateChecked
 * adds the checked state to a state set, and setOutlinePath and applyColorFilter each pick a call
 * by API level. applyTint prepares a drawable for a tint list, and layerWithFit stacks one
 * drawable over another, shrinking the top one to fit and centring it inside the bottom one's
 * intrinsic bounds. The methods share no state and may be called in any order.
 */
package app.compat;

import app.device.LayerGravity;
import app.device.LayerSizing;

import android.content.res.ColorStateList;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;

import androidx.core.graphics.drawable.DrawableCompat;

import java.util.Arrays;

public final class DrawableUtils {
    /**
     * Returns orig itself when the scan finds state_checked before any zero, so callers must not
     * assume they get a copy. The scan stops at the first zero: {a, 0, 0} becomes {a, checked, 0},
     * while {a, b} has no zero and grows to {a, b, checked}.
     */
    public static int[] withStateChecked(int[] orig) {
        int lenOrig = orig.length;

        for (int i = 0; i < lenOrig; ++i) {
            int value = orig[i];
            if (value == android.R.attr.state_checked) {
                return orig;
            }

            // Reuse the first empty slot instead of growing the array
            if (value == 0) {
                // Cloned so the caller's array is left untouched.
                int[] checked = orig.clone();
                checked[i] = android.R.attr.state_checked;
                return checked;
            }
        }

        int[] result = Arrays.copyOf(orig, lenOrig + 1);
        result[orig.length] = android.R.attr.state_checked;
        return result;
    }

    public static void setOutlinePath(Outline out, Path path) {
        // From API 30 any path is accepted. On API 29 a non-convex path makes setConvexPath throw;
        // the exception is swallowed and the outline stays as it was. Below that, only convex
        // paths are set and all others are skipped.
        if (Build.VERSION.SDK_INT >= 30) {
            out.setPath(path);
        } else if (Build.VERSION.SDK_INT >= 29) {
            try {
                out.setConvexPath(path);
            } catch (IllegalArgumentException ignored) {
            }
        } else if (path.isConvex()) {
            out.setConvexPath(path);
        }
    }

    /**
     * With a tint list, the drawable is wrapped and mutated so the tint does not reach other
     * drawables that share its state, and the wrapper is returned; a null tintMode keeps the
     * default mode. Without a tint list the same instance comes back, mutated first only when
     * protect is set.
     */
    public static Drawable applyTint(Drawable drawable, ColorStateList colorStateList, PorterDuff.Mode tintMode, boolean protect) {
        if (drawable == null) {
            return null;
        } else if (colorStateList != null) {
            Drawable mutated = DrawableCompat.wrap(drawable).mutate();
            DrawableCompat.setTintList(mutated, colorStateList);
            if (tintMode != null) {
                DrawableCompat.setTintMode(mutated, tintMode);
            }

            return mutated;
        } else if (protect) {
            drawable.mutate();
            return drawable;
        } else {
            return drawable;
        }
    }

    public static void applyColorFilter(Drawable drawable, int color) {
        // Despite its name, hasNotColor is true when a color was given; 0 clears any filter or
        // tint instead of applying transparent black.
        boolean hasNotColor = color != 0;
        // API 21 uses a SRC_IN color filter, while every other level goes through DrawableCompat
        // tinting.
        if (Build.VERSION.SDK_INT == 21) {
            if (hasNotColor) {
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            } else {
                drawable.setColorFilter(null);
            }
        } else if (hasNotColor) {
            DrawableCompat.setTint(drawable, color);
        } else {
            DrawableCompat.setTintList(drawable, null);
        }

    }

    public static Drawable layerWithFit(Drawable below, Drawable above) {
        if (below == null) {
            return above;
        } else if (above == null) {
            return below;
        } else {
            LayerDrawable result = new LayerDrawable(new Drawable[]{below, above});
            int width;
            int height;
            // -1 means no intrinsic size, and in that case the top layer takes the bottom layer's
            // full size.
            if (above.getIntrinsicWidth() != -1 && above.getIntrinsicHeight() != -1) {
                if (above.getIntrinsicWidth() <= below.getIntrinsicWidth() && above.getIntrinsicHeight() <= below.getIntrinsicHeight()) {
                    width = above.getIntrinsicWidth();
                    height = above.getIntrinsicHeight();
                } else {
                    // Scale the top layer down to fit, keeping its aspect ratio
                    float aboveRatio = (float) above.getIntrinsicWidth() / (float) above.getIntrinsicHeight();
                    float belowRatio = (float) below.getIntrinsicWidth() / (float) below.getIntrinsicHeight();
                    // Example: below 100x50 (ratio 2) with above 200x50 (ratio 4) gives width 100
                    // and height 100 / 4 = 25. With above 50x100 (ratio 0.5) it gives height 50
                    // and width 25 instead.
                    if (aboveRatio >= belowRatio) {
                        width = below.getIntrinsicWidth();
                        height = (int) ((float) width / aboveRatio);
                    } else {
                        height = below.getIntrinsicHeight();
                        width = (int) ((float) height * aboveRatio);
                    }
                }
            } else {
                width = below.getIntrinsicWidth();
                height = below.getIntrinsicHeight();
            }

            // API 23 and later size and centre the top layer through LayerSizing and LayerGravity;
            // older levels fall back to insets.
            if (Build.VERSION.SDK_INT >= 23) {
                LayerSizing.setSize(result, width, height);
                LayerGravity.center(result);
            } else {
                // Equal insets centre layer 1, the top drawable. With below 100x50 and a 100x25
                // top layer, x = 0 and y = 12, because integer division drops the odd pixel.
                int x = (below.getIntrinsicWidth() - width) / 2;
                int y = (below.getIntrinsicHeight() - height) / 2;
                result.setLayerInset(1, x, y, x, y);
            }

            return result;
        }
    }
}
