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

    /** The id of the container the guide grid is added into; kept across recreation. */
    private var gridId = View.NO_ID

    /** The tab's view: the container the guide grid is added into. */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val grid = FrameLayout(inflater.context)
        if (gridId == View.NO_ID) gridId = savedInstanceState?.getInt(GRID_ID_KEY, View.NO_ID) ?: View.NO_ID
        if (gridId == View.NO_ID) gridId = View.generateViewId()
        grid.id = gridId
        return grid
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(GRID_ID_KEY, gridId)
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

        /** The saved-state key of the grid container's id. */
        private const val GRID_ID_KEY = "LIVE_GRID_CONTAINER_ID"
    }
}
