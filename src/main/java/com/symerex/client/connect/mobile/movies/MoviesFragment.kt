package com.symerex.client.connect.mobile.movies

import aggregator.AggregatorSectionsSource
import androidx.fragment.app.Fragment
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.getAggregatorModel
import com.symerex.client.connect.mobile.tablet.FeaturedFragment
import sections.SectionsSource

/**
 * The Movies tab of the main screen (tag "com.symerex.client.connect.mobile.movies.MoviesFragment"):
 * the sections of the PCD screen "Movies" (config "movies"), loaded through the aggregator model as
 * the home tab loads its featured screen.
 */
open class MoviesFragment : FeaturedFragment() {
    override fun getScreenName(): String? = "Movies"

    /** The tab's screen, made on first use. */
    private var moviesModel: SectionsSource? = null

    override fun getModel(): SectionsSource? = moviesModel ?: AggregatorSectionsSource(
        AppManager.getAggregatorModel(), requireContext().applicationContext, "", "", "movies", "Movies"
    ).also { moviesModel = it }

    companion object {
        /**
         * The screen the user came back to the Movies tab from; MainActivity clears it when it is
         * destroyed, so it does not outlive the activity.
         */
        @JvmField
        var sReturnedTo: Fragment? = null
    }
}
