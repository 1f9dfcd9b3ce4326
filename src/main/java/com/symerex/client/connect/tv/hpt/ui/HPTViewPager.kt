package com.symerex.client.connect.tv.hpt.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import app.tv.mainnav.RotationListener

/**
 * The ad carousel's pager: a [ViewPager2] that moves on to the next ad when told to (the carousel's
 * dwell timers decide when) and wraps around after the last one, telling
 * [rotationCycleCompleteListener] that all ads were shown. Before each page change it tells the
 * before-page-change callback, so the page being left can stop its video.
 */
class HPTViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    val viewPager = ViewPager2(context)

    var rotationCycleCompleteListener: RotationListener? = null

    /** Whether the pager rotates by itself; the ad carousel turns it off and rotates from its timers. */
    var autoRotate = false

    private var beforePageChangeCallback: DismissListener? = null

    /** The number of real items the pager pages through. */
    private var actualCount = 0

    init {
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** The page shown. */
    val selectedPosition: Int
        get() = viewPager.currentItem

    fun setActualCount(count: Int) {
        actualCount = count
    }

    internal fun setBeforePageChangeCallback(callback: DismissListener?) {
        beforePageChangeCallback = callback
    }

    fun setCurrentItem(position: Int) {
        setCurrentItem(position, false)
    }

    fun setCurrentItem(position: Int, smoothScroll: Boolean) {
        if (position != viewPager.currentItem) {
            beforePageChangeCallback?.onDismissed()
        }
        viewPager.setCurrentItem(position, smoothScroll)
    }

    /** Shows the next item, or the first after the last one, which ends a rotation cycle. */
    fun showNextItem() {
        if (actualCount <= 1) {
            return
        }
        val next = (viewPager.currentItem + 1) % actualCount
        if (next == 0) {
            rotationCycleCompleteListener?.onRotationCycleComplete()
        }
        setCurrentItem(next, true)
    }
}
