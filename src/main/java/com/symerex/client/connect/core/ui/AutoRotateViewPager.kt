package com.symerex.client.connect.core.ui

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager that, while rotation runs, moves on to the next page at a fixed interval and wraps
 * from the last of the actual pages back to the first.
 */
class AutoRotateViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    private var autoRotateEnabled = false

    /** The number of real pages the rotation goes through. */
    private var actualCount = 0

    private val rotateTask = object : Runnable {
        override fun run() {
            if (actualCount > 1) {
                currentItem = (currentItem + 1) % actualCount
            }
            postDelayed(this, ROTATION_INTERVAL_MS)
        }
    }

    fun setAutoRotateEnabled(enabled: Boolean) {
        autoRotateEnabled = enabled
        if (!enabled) {
            stopAutoRotation()
        }
    }

    fun setActualCount(count: Int) {
        actualCount = count
    }

    /** Starts rotating from now, when rotation is on and there is more than one page. */
    fun startAutoRotation() {
        removeCallbacks(rotateTask)
        if (autoRotateEnabled && actualCount > 1) {
            postDelayed(rotateTask, ROTATION_INTERVAL_MS)
        }
    }

    fun stopAutoRotation() {
        removeCallbacks(rotateTask)
    }

    override fun onDetachedFromWindow() {
        stopAutoRotation()
        super.onDetachedFromWindow()
    }

    companion object {
        /** Time each page stays on screen while rotating. */
        const val ROTATION_INTERVAL_MS = 5000L
    }
}
