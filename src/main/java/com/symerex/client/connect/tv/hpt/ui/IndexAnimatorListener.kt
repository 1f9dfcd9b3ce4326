/*
 * Moves a PageIndicatorState's currentIndex to a fixed index in onAnimationEnd, which Android also
 * calls after a cancel; the other callbacks do nothing.
 */
package com.symerex.client.connect.tv.hpt.ui

import android.animation.Animator

internal class IndexAnimatorListener(
    private val state: PageIndicatorState,
    private val index: Int) : Animator.AnimatorListener {

    override fun onAnimationEnd(animation: Animator) {
        state.currentIndex = index;
    }

    override fun onAnimationStart(animation: Animator) {
        // Do nothing here.
    }

    override fun onAnimationCancel(animation: Animator) {
        // Do nothing here.
    }

    override fun onAnimationRepeat(animation: Animator) {
        // Do nothing here.
    }
}
