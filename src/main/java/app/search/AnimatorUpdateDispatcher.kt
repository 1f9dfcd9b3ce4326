package app.search

import android.animation.ValueAnimator
import android.view.View

import androidx.media3.ui.i_2

import app.animation.ProgressTarget
import app.textfield.ClearTextDelegate
import com.symerex.client.connect.tv.hpt.ui.PageIndicatorState

/**
 * kind picks the branch; target must be the type that branch casts to or the update throws
 * ClassCastException.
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
            1 -> {
                target as ClearTextDelegate
                // The animator must yield Float values; X and Y get the same scale.
                val value = animation.getAnimatedValue() as Float
                val view: View = target.iconView
                view.setScaleX(value)
                view.setScaleY(value)
            }
            2 -> {
                target as i_2
                val value = animation.getAnimatedValue() as Float
                val view = target.b
                // Null views are skipped; the rest share one alpha.
                if (view != null) {
                    view.setAlpha(value)
                }
                val view2 = target.c
                if (view2 != null) {
                    view2.setAlpha(value)
                }
                val view3 = target.e
                if (view3 != null) {
                    view3.setAlpha(value)
                }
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
