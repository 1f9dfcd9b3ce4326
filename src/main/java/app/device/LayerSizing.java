package app.device;

import android.graphics.drawable.LayerDrawable;

import androidx.annotation.RequiresApi;

/**
 * Sizes the top layer (index 1) of a two-layer drawable; API 23 and later.
 */
@RequiresApi(23)
public final class LayerSizing {
    private LayerSizing() {
    }

    public static void setSize(LayerDrawable drawable, int width, int height) {
        drawable.setLayerSize(1, width, height);
    }
}
