package com.symerex.client.connect.mobile.epg

import com.symerex.client.connect.core.BaseFragment
import com.symerex.client.connect.core.epg.LiveFilter

/**
 * The Live tab: the guide grid ([liveFragment]) and its filter button, which opens the filter
 * dialog; a filter picked there (already the store's current filter) redraws the grid.
 */
class LiveContainerFragment : BaseFragment() {

    /** The guide grid shown; null before it is added. */
    var liveFragment: LiveFragment? = null

    fun onFilterSelected(filter: LiveFilter) {
        liveFragment?.refreshData()
    }
}
