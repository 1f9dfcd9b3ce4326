package com.symerex.client.connect.core.ui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatTextView
import com.symerex.client.connect.core.R

/**
 * Text view that zooms in when it gains focus and zooms back out when it loses it, like
 * AnimatedImageView.
 */
open class AnimatedTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {
    private val zoomInAnimation: Animation =
        AnimationUtils.loadAnimation(context.applicationContext, R.anim.anim_zoom_in)
    private val zoomOutAnimation: Animation =
        AnimationUtils.loadAnimation(context.applicationContext, R.anim.anim_zoom_out)
    private var focusAnimated = false

    init {
        isFocusable = true
        // fillAfter keeps the end scale, so the view stays zoomed while focused.
        zoomInAnimation.fillAfter = true
        zoomInAnimation.isFillEnabled = true
        zoomOutAnimation.fillAfter = true
        zoomOutAnimation.isFillEnabled = true
        // Once zoomed out the animation is cleared, so the view is back at its own scale.
        zoomOutAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                clearAnimation()
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        // A hidden view drops any held zoom without animating.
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
