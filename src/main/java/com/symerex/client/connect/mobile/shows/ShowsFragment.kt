package com.symerex.client.connect.mobile.shows

import aggregator.AggregatorSectionsSource
import androidx.fragment.app.Fragment
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.getAggregatorModel
import com.symerex.client.connect.mobile.tablet.FeaturedFragment
import sections.SectionsSource

/**
 * The Shows tab of the main screen (tag "com.symerex.client.connect.mobile.shows.ShowsFragment"):
 * the sections of the PCD screen "Shows" (config "shows"), loaded through the aggregator model as
 * the home tab loads its featured screen.
 */
open class ShowsFragment : FeaturedFragment() {
    override fun getScreenName(): String? = "Shows"

    /** The tab's screen, made on first use. */
    private var showsModel: SectionsSource? = null

    override fun getModel(): SectionsSource? = showsModel ?: AggregatorSectionsSource(
        AppManager.getAggregatorModel(), requireContext().applicationContext, "", "", "shows", "Shows"
    ).also { showsModel = it }

    companion object {
        /**
         * The screen the user came back to the Shows tab from; MainActivity clears it when it is
         * destroyed, so it does not outlive the activity.
         */
        @JvmField
        var sReturnedTo: Fragment? = null
    }
}
