package app.ui

import android.view.animation.Interpolator

/**
 * The fling's interpolator: a quintic ease-out, fast at the start and slowing to a stop (the curve
 * RecyclerView flings with).
 */
class PinKeypadHelper : Interpolator {

    override fun getInterpolation(input: Float): Float {
        val t = input - 1.0f
        return t * t * t * t * t + 1.0f
    }
}
