/*
 * Shows the device information screen by handing the inflated info layout to a
 * DeviceInfoPresenter.
 */
package com.symerex.client.connect.mobile.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.badge.DeviceInfoPresenter
import com.symerex.client.connect.core.BaseFragment
import com.symerex.client.connect.mobile.R
import views.InfoLayout

/**
 * fragment for about Display.
 */
class AboutFragment : BaseFragment() {

    override fun getScreenName() = "Device Info"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                     savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_info, container, false)

        val presenter = DeviceInfoPresenter()
        val layout = InfoLayout(view)

        // The presenter needs the host activity, so when the fragment has none the view is
        // returned unfilled.
        val activity = activity
        if (activity != null) {
            presenter.populate(layout, activity)
        }

        return view
    }

    override fun refreshUI(action: String) {
        // do nothing
    }

}
