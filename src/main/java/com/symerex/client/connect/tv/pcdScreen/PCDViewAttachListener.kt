package com.symerex.client.connect.tv.pcdScreen

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.pcd.PCDConstants
import org.json.JSONObject

/**
 * This listener is registered with the RecyclerView to get notification when a View is attached to or detached from
 * the recyclerview.
 */
class PCDViewAttachListener(private val fragment: PCDTVFragment) : RecyclerView.OnChildAttachStateChangeListener {

    /**
     * There is 1:1  mapping between the View & ViewHolder. When a ViewHolder is created and its view is
     * attached to the RecyclerView adapter, log the View over to Analytics.
     */
    override  fun onChildViewAttachedToWindow(view: View) {
        //the position is only looked up while the rows grid view exists
        val adapter = fragment.rowsFragment.rowsSupportFragment
        // Null when the rows grid view is missing; -1 is also skipped, so neither records metrics.
        val position: Int? = if (adapter?.verticalGridView != null) adapter.verticalGridView.getChildAdapterPosition(view) else null
        if (position != null && position != -1) {
            val dataList = fragment.moduleDataList
            var carouselName = ""
            // An out-of-range position still records timing, with an empty carousel name.
            if (dataList.isNotEmpty() && position >= 0 && position < dataList.size) {
                val moduleData = dataList[position]
                if (moduleData.type === PCDConstants.PCDContentType.FILTER) {
                    carouselName = moduleData.filterName
                } else {
                    //not a filter
                    val uri = moduleData.uri
                    if (uri.isNotEmpty()) {
                        // Example: "channel:abc?x=1" gives type "channel", id "abc" and name
                        // "abc"; "app:home?x=1" keeps "home?x=1". A uri with no colon yields an
                        // empty type and name.
                        val type = uri.substringBefore(":", "")
                        carouselName = uri.substringAfter(":", "")
                        val id = carouselName.substringBefore("?", "")
                        if (type != "app") {
                            // With no id before "?", the type itself becomes the name.
                            carouselName = if (id.isNotEmpty()) id else type
                        }
                    }
                }
            }
            //add the data to load metrics data object
            val loadTime = System.currentTimeMillis() - fragment.loadEndTime
            // Time is measured from the fragment's loadEndTime, not from this view's creation.
            val viewData = JSONObject()
            viewData.put("carousel_name", carouselName)
            viewData.put("time_ms", loadTime)
            fragment.pcdLoadMetrics.events.put(viewData)
        }
    }

    /**
     * When a view gets detached from the parent, only log the information.
     */
    override fun onChildViewDetachedFromWindow(view: View) {
        Logger2.instance().debug("PCDTVFragment", "detached from window")
    }
}
