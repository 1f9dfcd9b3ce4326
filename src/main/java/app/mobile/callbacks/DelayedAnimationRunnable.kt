/*
 * Posted by PlayerIconAnimator with a delay, it loads the animation resource with the container's
 * context and starts it on one icon, attaching a FadeAnimationListener that carries the optional
 * endAction.
 */
package app.mobile.callbacks

import android.view.animation.AnimationUtils
import android.widget.ImageView

class DelayedAnimationRunnable(
    val owner: PlayerIconAnimator,
    val imageView: ImageView,
    val animationRes: Int,
    val endAction: Runnable?
) : Runnable {
    override fun run() {
        with(this@DelayedAnimationRunnable.owner) {
            val animation = AnimationUtils.loadAnimation(this.container.getContext(), this@DelayedAnimationRunnable.animationRes)
            animation.setAnimationListener(FadeAnimationListener(this@DelayedAnimationRunnable.imageView, this@DelayedAnimationRunnable.owner, this@DelayedAnimationRunnable.endAction))
            this@DelayedAnimationRunnable.imageView.startAnimation(animation)
        }
    }
}
