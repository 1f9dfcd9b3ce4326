/*
 * An image view that zooms in when it gains focus and zooms back out when it loses it. Both
 * animations are loaded once in the constructor with fillAfter, so the zoomed scale holds after
 * each animation ends. The zoom-out also gets a ClearAnimationListener bound to this view. A flag
 * pairs every zoom-out with an earlier zoom-in.
 */
package com.symerex.client.connect.core.ui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatImageView
import app.ui.ClearAnimationListener
import com.symerex.client.connect.core.R

/**
 * Image view that zooms in when it gains focus and zooms back out when it loses it.
 */
class AnimatedImageView : AppCompatImageView {
    private var zoomInAnimation: Animation? = null
    private var zoomOutAnimation: Animation? = null
    /**
     * Set by a zoom-in and cleared by the matching zoom-out, so losing focus with no earlier
     * zoom-in plays nothing.
     */
    private var focusAnimated = false

    constructor(context: Context, attrs: AttributeSet) : super(
        context,
        attrs
    ) {
        isFocusable = true
        if (zoomInAnimation == null) {
            zoomInAnimation = AnimationUtils.loadAnimation(context.applicationContext, R.anim.anim_zoom_in)
            zoomInAnimation?.fillAfter = true
            zoomInAnimation?.setFillEnabled(true)
        }
        if (zoomOutAnimation == null) {
            zoomOutAnimation = AnimationUtils.loadAnimation(context.applicationContext, R.anim.anim_zoom_out)
            zoomOutAnimation?.fillAfter = true
            zoomOutAnimation?.setFillEnabled(true)
            zoomOutAnimation?.setAnimationListener(ClearAnimationListener(this))
        }
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        // A hidden view drops any running or filled animation and leaves focusAnimated unchanged.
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
