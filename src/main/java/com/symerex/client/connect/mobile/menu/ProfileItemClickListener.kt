/*
 * Handles taps on the profile list. Tapping the active profile, with ids compared ignoring case so
 * "AB" matches "ab", only shows the list. Any other profile shows switch progress, asks the model
 * to switch, and closes the drawer. position indexes menuLayout.profiles.
 */
package com.symerex.client.connect.mobile.menu

import android.view.View
import android.widget.AdapterView
import com.symerex.client.connect.mobile.R

class ProfileItemClickListener(private val menuLayout: MenuLayout) : AdapterView.OnItemClickListener {
    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, l: Long) {
        val profile = menuLayout.profiles[position]
        val profileId: String? = profile.profile_id

        if (menuLayout.model.profileManager.activeProfileId.equals(profileId, ignoreCase = true)) {
            menuLayout.showProfileList()
        } else {
            menuLayout.showProgress(menuLayout.stringResolver.getString(R.string.profile_switch_msg))
            menuLayout.model.switchProfile(profile.profile_id)
            menuLayout.drawerLayout!!.closeDrawers()
        }
    }
}
