package app.fade

import android.graphics.drawable.Drawable

/**
 * An overlay drawn with [drawable] that fades in and out: its alpha follows an animation, and
 * [alphaFraction] keeps the current alpha as a fraction 0..1.
 */
class FadingOverlay(val drawable: Drawable) {
    var alphaFraction: Float = 0f
}
