package com.symerex.client.connect.core.epg

/** Scrolling of the guide by touch. */
class ScrollController {

    /** Told when the scroll state changes: 0 idle, 1 dragging, 2 settling after a fling. */
    interface ScrollStateListener {
        fun onScrollStateChanged(state: Int)
    }
}
