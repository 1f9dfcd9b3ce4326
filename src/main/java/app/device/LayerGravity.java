package app.device;

import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

import androidx.annotation.RequiresApi;

/**
 * Centres the top layer (index 1) of a two-layer drawable; API 23 and later.
 */
@RequiresApi(23)
public final class LayerGravity {
    private LayerGravity() {
    }

    public static void center(LayerDrawable drawable) {
        drawable.setLayerGravity(1, Gravity.CENTER);
    }
}
