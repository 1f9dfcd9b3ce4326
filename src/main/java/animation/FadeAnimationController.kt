package animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import io.reactivex.rxjava3.functions.Action

/**
 * Fades a view in, to [transparencyTarget] alpha, or out, to alpha 0, over [shortAnimationDuration]
 * milliseconds. [state] is 0 while faded out, 1 while a fade runs and 2 while shown.
 */
class FadeAnimationController(
    val expandableView: View?,
    val shortAnimationDuration: Long,
    val transparencyTarget: Float
) {
    /** The running fade; null when none runs. */
    var animator: ValueAnimator? = null
    var state = 0

    /**
     * Fades the view in (show true) or out from its current alpha; a fade that is still running
     * is cancelled first. onEnd runs when the fade ends. A fade in makes the view visible first.
     */
    fun animate(onEnd: Action?, show: Boolean) {
        val view = expandableView ?: return
        animator?.cancel()
        if (show) {
            view.visibility = View.VISIBLE
        }
        val fade = ValueAnimator.ofFloat(view.alpha, if (show) transparencyTarget else 0f)
        fade.duration = shortAnimationDuration
        fade.addUpdateListener { view.alpha = it.animatedValue as Float }
        fade.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                if (animator === animation) {
                    animator = null
                }
                state = if (show) 2 else 0
                onEnd?.run()
            }
        })
        state = 1
        animator = fade
        fade.start()
    }
}
