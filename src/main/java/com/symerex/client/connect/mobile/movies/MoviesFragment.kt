package com.symerex.client.connect.mobile.movies

import androidx.fragment.app.Fragment
import com.symerex.client.connect.core.BaseFragment

/**
 * The Movies tab of the main screen (tag "com.symerex.client.connect.mobile.movies.MoviesFragment").
 */
open class MoviesFragment : BaseFragment() {
    override fun getScreenName(): String? = "Movies"

    companion object {
        /**
         * The screen the user came back to the Movies tab from; MainActivity clears it when it is
         * destroyed, so it does not outlive the activity.
         */
        @JvmField
        var sReturnedTo: Fragment? = null
    }
}
