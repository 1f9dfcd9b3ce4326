/*
 * Applies each frame's Float value to a target chosen by type. Type 0 sets a view's alpha through
 * AlphaAnimatedDelegate, type 2 sets a BasePlayer's volume, and any other type fades a
 * FadingOverlay. The target must match its type's cast, or a ClassCastException is thrown.
 */
package app.animation2

import android.animation.ValueAnimator
import app.fade.FadingOverlay
import app.playback3.BasePlayer

class AnimatorUpdateListener(val target: Any, val type: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (type) {
            0 -> {
                val animatedValue: Float = animator.animatedValue as Float
                (target as AlphaAnimatedDelegate).view.setAlpha(animatedValue)
            }
            2 -> {
                val animatedValue = animator.animatedValue
                (target as BasePlayer).setVolume((animatedValue as Float))
            }
            else -> {
                val animatedValue: Float = animator.animatedValue as Float
                val overlay: FadingOverlay = target as FadingOverlay
                // The fraction is scaled to the drawable's 0–255 alpha range, and toInt truncates:
                // 0.5f becomes 127.
                overlay.drawable.setAlpha((animatedValue * 255.0f).toInt())
                overlay.alphaFraction = animatedValue
            }
        }
    }
}
