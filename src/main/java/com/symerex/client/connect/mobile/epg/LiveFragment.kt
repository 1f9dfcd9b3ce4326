package com.symerex.client.connect.mobile.epg

import com.symerex.client.connect.core.BaseFragment
import com.symerex.client.util.TimeUtils
import ui.modules.ModuleAdapter

/**
 * The live guide grid of the Live tab, found by MainActivity under the tag
 * "LANDSCAPE_GRID_VIEW_TAG". [gridAdapter] holds the grid's modules once they are shown; null before.
 * [currentTime] is the time the grid is drawn for, recomputed before each timed refresh.
 */
open class LiveFragment : BaseFragment() {
    @JvmField
    var gridAdapter: ModuleAdapter? = null

    @JvmField
    var currentTime: Long = TimeUtils.now()

    override fun getScreenName(): String? = "Live"

    /** The time the grid is drawn for: now. */
    fun computeCurrentTime(): Long = TimeUtils.now()

    /** Redraws every module of the grid; nothing to draw before the grid has its adapter. */
    fun refresh() {
        val adapter = gridAdapter ?: return
        adapter.notifyItemRangeChanged(0, adapter.modules.size)
    }

    /** Brings the grid up to the current time and redraws it. */
    override fun refreshData() {
        currentTime = computeCurrentTime()
        refresh()
    }
}
