package com.symerex.client.connect.core.ui

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import app.ui.ClearAnimationListener
import com.symerex.client.connect.core.R

/**
 * Zooms [view] in when it gains focus and back out when it loses it, as [AnimatedImageView]
 * does; [AnimatedButton] and [AnimatedTextView] hand their focus changes to it.
 */
class FocusZoom(private val view: View) {
    private val zoomInAnimation = load(R.anim.anim_zoom_in)
    private val zoomOutAnimation = load(R.anim.anim_zoom_out).apply {
        // Once zoomed out the animation is cleared, so the view is back at its own scale.
        setAnimationListener(ClearAnimationListener(view))
    }
    private var focusAnimated = false

    // fillAfter keeps the end scale, so the view stays zoomed while focused.
    private fun load(id: Int): Animation =
        AnimationUtils.loadAnimation(view.context.applicationContext, id).apply {
            fillAfter = true
            isFillEnabled = true
        }

    fun onFocusChanged(gainFocus: Boolean) {
        // A hidden view drops any held zoom without animating.
        if (view.visibility != View.VISIBLE) {
            view.clearAnimation()
            return
        }
        if (gainFocus) {
            focusAnimated = true
            view.startAnimation(zoomInAnimation)
        } else if (focusAnimated) {
            focusAnimated = false
            view.startAnimation(zoomOutAnimation)
        }
    }
}
