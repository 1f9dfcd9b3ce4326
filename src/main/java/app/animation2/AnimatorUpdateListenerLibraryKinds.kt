package app.animation2

// This kind of AnimatorUpdateListener is a copy of a media3 UI internal (its controls' animated
// layout) that no project code constructs. It reaches members no public jar exposes, so this file
// stays out of the build (it is listed in build/excluded-sources.txt).

import android.animation.ValueAnimator
import androidx.media3.ui.i_2

private class AnimatorUpdateListenerLibraryKinds(val target: Any, val type: Int) {
    fun onAnimationUpdate(animator: ValueAnimator) {
        when (type) {
            1 -> {
                val animatedValue = animator.animatedValue as Float
                (target as i_2).a(
                    animatedValue
                )
            }
        }
    }
}
