package com.symerex.client.connect.tv.settings.legal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.tv.mainnav.BaseProfileFragment
import com.symerex.client.connect.mobile.settings.GenericTitleDescriptionFragment
import com.symerex.client.connect.mobile.settings.GenericWebFragment

/**
 * A legal screen that the TV's Legal screen opens ([LegalFragment.openScreen]), named by its
 * "screen_name_argument_key" argument: the screen of that name, shown inside it, the accessibility
 * statement's page (GenericTitleDescriptionFragment) or else the web page of that name
 * (GenericWebFragment: the privacy center, the privacy policy).
 */
class LegalPageFragment : BaseProfileFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val frame = FrameLayout(inflater.context)
        frame.id = View.generateViewId()
        if (savedInstanceState == null) {
            val screenName = arguments?.getString("screen_name_argument_key")
            val page = if (screenName == "screen_accessibility_statement") GenericTitleDescriptionFragment() else GenericWebFragment()
            page.arguments = arguments
            childFragmentManager.beginTransaction().replace(frame.id, page).commit()
        }
        viewInflated = true
        return frame
    }
}
