package app.search

import android.animation.ValueAnimator


import app.animation.ProgressTarget
import com.symerex.client.connect.tv.hpt.ui.PageIndicatorState

/**
 * kind picks the branch; target must be the type that branch casts to or the update throws
 * ClassCastException.
 * Kinds 1 and 2 copied library internals; they are kept in AnimatorUpdateDispatcherLibraryKinds.kt,
 * out of the build.
 */
class AnimatorUpdateDispatcher(
    val target: Any,
    val kind: Int
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> {
                (target as ProgressTarget).setProgress(animation.getAnimatedFraction())
            }
            else -> {
                target as PageIndicatorState
                val animatedValue = animation.getAnimatedValue()
                // The animator must yield Int values. targetIndex is set before listeners run, so
                // they read the new index; they are notified on every frame, repeats included.
                val newTargetIndex = animatedValue as Int
                target.targetIndex = newTargetIndex
                for (listener in target.listeners) {
                    listener.onIndexChanged(newTargetIndex)
                }
            }
        }
    }
}
