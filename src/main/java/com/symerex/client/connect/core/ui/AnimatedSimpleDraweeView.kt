/*
 * A Fresco drawee view with the same focus zoom as AnimatedImageView. Its zoom-out listener is
 * ClearDraweeAnimationListener. Only a (Context, AttributeSet?) constructor is declared.
 */
package com.symerex.client.connect.core.ui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import app.ui.ClearDraweeAnimationListener
import com.facebook.drawee.view.SimpleDraweeView
import com.symerex.client.connect.core.R

class AnimatedSimpleDraweeView : SimpleDraweeView {
    /**
     * lateinit holds because the constructor assigns both animations before any focus change can
     * run.
     */
    private lateinit var zoomInAnimation: Animation
    private lateinit var zoomOutAnimation: Animation
    private var focusAnimated = false

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        isFocusable = true
        zoomInAnimation = AnimationUtils.loadAnimation(context.applicationContext, R.anim.anim_zoom_in)
        zoomInAnimation.fillAfter = true
        zoomInAnimation.setFillEnabled(true)
        zoomOutAnimation = AnimationUtils.loadAnimation(context.applicationContext, R.anim.anim_zoom_out)
        zoomOutAnimation.fillAfter = true
        zoomOutAnimation.setFillEnabled(true)
        zoomOutAnimation.setAnimationListener(ClearDraweeAnimationListener(this))
    }
    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        // When not VISIBLE, any animation is cleared and focusAnimated keeps its value.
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
