package com.symerex.client.connect.mobile.epg

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.symerex.client.connect.core.BaseFragment
import com.symerex.client.connect.core.epg.LiveFilter

/**
 * The Live tab: the guide grid ([liveFragment]) and its filter button, which opens the filter
 * dialog; a filter picked there (already the store's current filter) redraws the grid.
 */
class LiveContainerFragment : BaseFragment() {

    /** The guide grid shown; null before it is added. */
    var liveFragment: LiveFragment? = null

    /** The tab's view: the container the guide grid is added into. */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val grid = FrameLayout(inflater.context)
        grid.id = View.generateViewId()
        return grid
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val grid = childFragmentManager.findFragmentByTag(GRID_TAG) as LiveFragment? ?: LiveFragment().also {
            childFragmentManager.beginTransaction().add(view.id, it, GRID_TAG).commitNow()
        }
        liveFragment = grid
    }

    fun onFilterSelected(filter: LiveFilter) {
        liveFragment?.refreshData()
    }

    companion object {
        /** The tag the guide grid is found by. */
        const val GRID_TAG = "LANDSCAPE_GRID_VIEW_TAG"
    }
}
