package com.symerex.client.connect.mobile.shows

import androidx.fragment.app.Fragment
import com.symerex.client.connect.core.BaseFragment

/**
 * The Shows tab of the main screen (tag "com.symerex.client.connect.mobile.shows.ShowsFragment").
 */
open class ShowsFragment : BaseFragment() {
    override fun getScreenName(): String? = "Shows"

    companion object {
        /**
         * The screen the user came back to the Shows tab from; MainActivity clears it when it is
         * destroyed, so it does not outlive the activity.
         */
        @JvmField
        var sReturnedTo: Fragment? = null
    }
}
