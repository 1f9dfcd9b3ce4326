package com.symerex.client.connect.tv.pcdScreen

import androidx.recyclerview.widget.RecyclerView

/**
 * This OnScrollListener implementation is used to fire UI load Analytics once the users scrolls past the first set of
 * rows.
 */
class PCDScrollListener(private val fragment: PCDTVFragment) : RecyclerView.OnScrollListener() {
    /**
     * Callback method to be invoked when the RecyclerView has been scrolled. This will be
     * called <em>after</em> the scroll has completed.
     *
     *
     * This callback will also be called if visible item range changes after a layout
     * calculation. In that case, dx and dy will be 0.
     *
     * @param recyclerView The RecyclerView which scrolled.
     * @param dx The amount of horizontal scroll.
     * @param dy The amount of vertical scroll.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        //Analytics : Load metrics needs to be reported on scroll down action
        if (dy > 0) {
            // Reports only on a downward scroll once module data has loaded; the flag lives on the
            // fragment, so the load is reported once until that flag is cleared.
            if (fragment.moduleDataList.isNotEmpty()) {
                if (!fragment.analyticsReported) {
                    // Set before reporting so later scrolls skip reportLoad even if it fails.
                    fragment.analyticsReported = true
                    //only report after first load happens
                    fragment.pcdLoadMetrics.reportLoad()
                }
            }
        }
    }

}
