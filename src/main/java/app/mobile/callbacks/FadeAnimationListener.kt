/*
 * Follows one icon's animation: on start it makes the icon fully opaque and sets the animator's
 * overlayVisible flag, and on end it dims the icon back to 0.1 alpha and runs the optional
 * endAction.
 */
package app.mobile.callbacks

import android.view.animation.Animation
import android.widget.ImageView

class FadeAnimationListener(
    val imageView: ImageView,
    val owner: PlayerIconAnimator,
    val endAction: Runnable?
) : Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        imageView.alpha = 0.1f
        this.endAction?.run()
    }

    override fun onAnimationStart(animation: Animation?) {
        imageView.alpha = 1.0f
        owner.overlayVisible = true
    }

}
