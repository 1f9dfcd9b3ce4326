package listeners

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.symerex.client.connect.mobile.playback.ControlsOverlayHelper

/**
 * Animator listener of the playback overlay. Kind 2 (the guide list's fade-in that
 * ControlsOverlayHelper.createFadeAnimator builds) shows the list as the fade starts, as
 * MobilePlaybackFragment.animateOverlay shows the overlay before fading it in; the target is then
 * the ControlsOverlayHelper.
 */
class OverlayAnimatorListener(private val target: Any, private val kind: Int) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        if (kind == 2) {
            (target as ControlsOverlayHelper).recyclerView?.visibility = View.VISIBLE
        }
    }
}
