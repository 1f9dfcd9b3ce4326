package com.symerex.client.connect.tv.pcdScreen

import android.view.View
import android.view.ViewGroup

/**
 * The tutorial overlay of a PCD screen. [backgroundView] is the overlay's frame, which dims the
 * screen behind it; [overlayView] is the tutorial shown in it (its first child), or null when the
 * frame holds none. [type] is the template's help overlay identifier ("sports" for the sports
 * tutorial, "" for none). The screen shows and hides both views itself.
 */
class PinKeypadClickListener(view: View, val type: String) {

    val backgroundView: View = view

    val overlayView: View? = (view as? ViewGroup)?.takeIf { it.childCount > 0 }?.getChildAt(0)

    /** Whether the tutorial is on screen: both the frame and the tutorial are visible. */
    fun isShowing(): Boolean =
        overlayView?.visibility == View.VISIBLE && backgroundView.visibility == View.VISIBLE
}
