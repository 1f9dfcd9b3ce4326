package app.animation2

import android.animation.Animator

/** Runs one view animation when asked, such as on a click. */
class AnimationHelper(@JvmField val animator: Animator) {

    /** Starts the animation from its beginning. */
    fun start() {
        animator.start()
    }
}
