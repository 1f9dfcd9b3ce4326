package com.symerex.client.connect.tv.settings.profiles

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.tv.mainnav.BaseProfileFragment
import com.symerex.client.connect.tv.TvControllerFragment
import com.symerex.client.connect.tv.UiFragmentNavigator

/**
 * The profile management screen that the settings screen pushes: it holds a
 * [ManageProfilesFragment] and hands it this screen's navigator and controller.
 */
class ManageProfilesContainerFragment : BaseProfileFragment() {

    /** The id of the rows' frame, the same for each view this screen makes (the rows come back into it). */
    private val rowsFrameId = View.generateViewId()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(inflater.context)
        root.id = rowsFrameId
        viewInflated = true
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A recreated view reuses the rows found by tag instead of adding a second copy.
        val existing = childFragmentManager.findFragmentByTag(TAG) as ManageProfilesFragment?
        if (existing == null) {
            val fragment = ManageProfilesFragment().apply {
                uiFragmentInterface = this@ManageProfilesContainerFragment.navigator as UiFragmentNavigator?
                uiActionHandler = this@ManageProfilesContainerFragment.tvController as TvControllerFragment?
            }
            childFragmentManager.beginTransaction()
                .replace(view.id, fragment, TAG)
                .commit()
        } else {
            existing.loadProfiles()
        }
    }

    companion object {
        private const val TAG = "ManageProfilesFragment"
    }
}
