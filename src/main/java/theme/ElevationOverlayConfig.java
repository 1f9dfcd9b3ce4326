package theme;

import com.google.android.material.resources.MaterialAttributes;
import androidx.core.graphics.ColorUtils;
import com.google.android.material.color.MaterialColors;

import android.content.Context;
import android.graphics.Color;

/**
 * Reads the elevation overlay settings of the current theme and tints the theme's
 * surface color according to an elevation.
 */
public final class ElevationOverlayConfig {
    /**
     * Color that is blended over the surface, the more the higher the elevation.
     */
    public final int surfaceColor;
    /**
     * Color that is composited on top as soon as there is any overlay.
     */
    public final int overlayColor;
    /**
     * Display density, used to turn an elevation into dp.
     */
    public final float density;
    /**
     * Whether elevation overlays are enabled in the theme.
     */
    public final boolean enabled;
    /**
     * Surface color that the overlay applies to.
     */
    public final int elevationAttr;

    /** Alpha given to {@link #overlayColor} when it is composited. */
    public static final int MAX_ALPHA_FACTOR = (int) Math.round(5.1000000000000005);

    /**
     * Obtains the current configuration of the current theme.
     */
    public ElevationOverlayConfig(Context context) {
        // All values are read once here, so later theme changes need a new instance.
        final boolean enabled =
                MaterialAttributes.resolveBoolean(context, 2130969068, false);
        final int surfaceColor =
                MaterialColors.getColor(context, 2130969067, Color.TRANSPARENT);
        final int overlayColor =
                MaterialColors.getColor(context, 2130969066, Color.TRANSPARENT);
        final int elevationAttr =
                MaterialColors.getColor(context, 2130968909, Color.TRANSPARENT);
        final float density = context.getResources().getDisplayMetrics().density;
        this.enabled = enabled;
        this.surfaceColor = surfaceColor;
        this.overlayColor = overlayColor;
        this.elevationAttr = elevationAttr;
        this.density = density;
    }

    public final int overlayColorFor(float elevation, int originalColor) {
        // The color is compared after withAlpha(..., 255), so a translucent variant of the themed
        // color still gets the overlay.
        if (!enabled || ColorUtils.setAlphaComponent(originalColor, 255) != elevationAttr) {
            // Only the theme's surface color gets an overlay.
            return originalColor;
        }
        float overlayAmount;
        // Zero or negative density or elevation means no overlay at all, including no composited
        // overlayColor.
        if (!(density <= 0) && !(elevation <= 0)) {
            // Example: elevation 8 at density 2 gives 4. log1p(4) ≈ 1.609, times 4.5 ≈ 7.24, plus
            // 2 ≈ 9.24, so the amount is about 0.092. The 1.0 cap only applies at very large
            // elevations.
            overlayAmount = Math.min(((float) Math.log1p(elevation / density) * 4.5f + 2.0f) / 100f, 1.0f);
        } else {
            overlayAmount = 0;
        }
        int originalAlpha = Color.alpha(originalColor);

        // Blend the opaque color towards the overlay blend color by the computed amount.
        int result = ColorUtils.setAlphaComponent(originalColor, 255);
        result = MaterialColors.layer(result, surfaceColor, overlayAmount);

        // Any elevation also gets the overlay color composited on top, if the theme sets one.
        if (overlayAmount > 0 && overlayColor != Color.TRANSPARENT) {
            // overlayColor gets alpha 5 here, since Math.round in MAX_ALPHA_FACTOR yields 5.
            result = ColorUtils.compositeColors(
                    ColorUtils.setAlphaComponent(overlayColor, MAX_ALPHA_FACTOR), result);
        }

        // Restore the alpha of the original color.
        return ColorUtils.setAlphaComponent(result, originalAlpha);
    }
}
