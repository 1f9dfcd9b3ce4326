/*
 * Holds touch and fling state for a view: scroll thresholds from ViewConfiguration, a scroller
 * with its frame runnable, and the current scroll state. Each change to that state notifies a
 * listener and stops any running fling unless the new state is 2.
 */
package app.ui

import android.content.Context
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.widget.OverScroller
import app.tasks2.TaskRunnable
import com.symerex.client.connect.core.epg.ScrollController

class TouchFlingHelper(private val mContext: Context, val mView: View) {

    /**
     * -1 matches MotionEvent.INVALID_POINTER_ID, meaning no pointer is tracked yet.
     */
    private var activePointerId = -1
    /**
     * Scaled for the device's density.
     */
    private val mTouchSlop = ViewConfiguration.get(mContext).scaledTouchSlop
    private val mMinFlingVelocity = ViewConfiguration.get(mContext).scaledMinimumFlingVelocity
    private val mMaxFlingVelocity = ViewConfiguration.get(mContext).scaledMaximumFlingVelocity
    /**
     * Starts at 0 through the field initializer, which bypasses the setter. The setter touches
     * flingScroller, which is initialized later in declaration order, so the setter must not run
     * during construction.
     */
    var scrollState: Int = 0
        set(value: Int) {
            if (value != field) {
                field = value
                mScrollStateListener?.onScrollStateChanged(value)
                // Any state other than settling (2) stops a running fling
                if (value != 2) {
                    mView.removeCallbacks(flingScroller.flingRunnable)
                    flingScroller.scroller.abortAnimation()
                }
            }
        }

    inner class FlingScroller {
        var scroller: OverScroller
        var lastFlingX: Int = 0
        var flingRunnable: TaskRunnable

        init {
            lastFlingX = 0
            scroller = OverScroller(mContext, PinKeypadHelper())
            flingRunnable = TaskRunnable(10, this, this@TouchFlingHelper)
        }
    }

    private val flingScroller = FlingScroller()

    var lastTouchX: Int = 0

    var lastTouchY: Int = 0

    var touchSlopDistance: Int = 0
        private set

    var mScrollStateListener: ScrollController.ScrollStateListener? = null

    /** Gets each fling frame's horizontal delta; the fling goes on while it returns true. */
    interface ScrollListener {
        fun onScroll(dx: Int): Boolean
    }

    var scrollListener: ScrollListener? = null
    private var velocityTracker: VelocityTracker? = null

}
