package com.symerex.client.connect.core.ui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatButton
import com.symerex.client.connect.core.R

/**
 * Button that zooms in when it gains focus and zooms back out when it loses it, like
 * [AnimatedImageView].
 */
class AnimatedButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {

    private val zoomInAnimation: Animation =
        AnimationUtils.loadAnimation(context.applicationContext, R.anim.anim_zoom_in).apply {
            // fillAfter keeps the end scale, so the button stays zoomed while focused.
            fillAfter = true
            isFillEnabled = true
        }
    private val zoomOutAnimation: Animation =
        AnimationUtils.loadAnimation(context.applicationContext, R.anim.anim_zoom_out).apply {
            fillAfter = true
            isFillEnabled = true
        }
    private var focusAnimated = false

    init {
        // The zoom is cleared once zooming out ends, so the button returns to its normal state.
        zoomOutAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) = clearAnimation()
            override fun onAnimationRepeat(animation: Animation) {}
        })
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        // A hidden button drops any held zoom without animating.
        if (visibility != VISIBLE) {
            clearAnimation()
            return
        }
        if (gainFocus) {
            focusAnimated = true
            startAnimation(zoomInAnimation)
        } else if (focusAnimated) {
            focusAnimated = false
            startAnimation(zoomOutAnimation)
        }
    }
}
