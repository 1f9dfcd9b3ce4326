package app.ui

import android.view.animation.Animation
import com.symerex.client.connect.core.ui.AnimatedSimpleDraweeView

/**
 * This listener will clear the current animation after animation is done.
 */
class ClearDraweeAnimationListener(private val animatedDraweeView: AnimatedSimpleDraweeView) :
        Animation.AnimationListener {

    /**
     * Clears the drawee view's animation once it ends. Start and repeat need no action.
     */
    override fun onAnimationEnd(animation: Animation) {
        animatedDraweeView.clearAnimation()
    }

    override fun onAnimationRepeat(animation: Animation) {
    }

    override fun onAnimationStart(animation: Animation) {
    }
}
