/*
 * Animates three icons in sequence to show the player overlay and animates the whole container to
 * hide it. startAnimations dims all three and posts a DelayedAnimationRunnable per icon, each
 * starting a FadeAnimationListener-tracked animation. The listeners set overlayVisible, which
 * animateVisibility checks before playing the hide animation.
 */
package app.mobile.callbacks

import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import app.ui.actions.TaskRunnable

class PlayerIconAnimator (view: ViewGroup, val useAltAnimation: Boolean) {
    val container: ViewGroup = view
    /**
     * The three icons are looked up by id and asserted non-null, so construction throws if the
     * container lacks any of them.
     */
    val iconViews = Triple(container.findViewById<ImageView>(2131427954)!!, container.findViewById<ImageView>(2131428712)!!, container.findViewById<ImageView>(2131428856)!!)
    var overlayVisible = false

    fun startAnimations(animationRes: Int) {
        with(iconViews) {
            // All icons are dimmed first so the later ones stay dim until their delayed start.
            toList().forEach { it.alpha = 0.1f }
            first.postDelayed(DelayedAnimationRunnable(this@PlayerIconAnimator, first, animationRes, null), 0L)
            second.postDelayed(DelayedAnimationRunnable(this@PlayerIconAnimator, second, animationRes, null), 200L)
            // Delays of 0, 200 and 400 ms stagger the icons; only the third carries an end action,
            // so the TaskRunnable runs once the last animation ends.
            third.postDelayed(DelayedAnimationRunnable(this@PlayerIconAnimator, third, animationRes, TaskRunnable(this@PlayerIconAnimator, 9)), 400L)
        }
    }

    fun clearAnimations() {
        iconViews.toList().forEach { it.clearAnimation() }
        container.clearAnimation()
    }

    fun animateVisibility(visible: Boolean) {
        if (visible) {
            startAnimations(if (useAltAnimation) 2130771997 else 2130771998)
        } else if (!overlayVisible) {
            container.startAnimation(AnimationUtils.loadAnimation(container.context, 2130771980))
        }
    }
}
