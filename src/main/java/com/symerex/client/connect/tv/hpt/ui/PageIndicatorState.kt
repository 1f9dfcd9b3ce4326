/*
 * Holds a page indicator's shown index, the index it animates toward, the running animator and the
 * index-change listeners.
 */
package com.symerex.client.connect.tv.hpt.ui

import android.animation.ValueAnimator
import java.util.concurrent.CopyOnWriteArrayList

class PageIndicatorState {
    /**
     * Copy-on-write so listeners can be added or removed while the list is being iterated.
     */
    val listeners = CopyOnWriteArrayList<IndexChangeListener>()
    var animator: ValueAnimator? = null
    var currentIndex: Int = 0
    var targetIndex: Int = 0

    interface IndexChangeListener {
        fun onIndexChanged(newIndex: Int);
    }
}
