package app.ui

import android.view.View
import android.view.animation.Animation

/**
 * This listener will clear the current animation after animation is done.
 */
class ClearAnimationListener(private val animatedView: View) :
        Animation.AnimationListener {

    /**
     * Clears the view's animation once it ends. Start and repeat need no action.
     */
    override fun onAnimationEnd(animation: Animation) {
        animatedView.clearAnimation()
    }

    override fun onAnimationRepeat(animation: Animation) {
    }

    override fun onAnimationStart(animation: Animation) {
    }
}
