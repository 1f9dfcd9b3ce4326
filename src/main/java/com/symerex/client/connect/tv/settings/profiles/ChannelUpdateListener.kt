package com.symerex.client.connect.tv.settings.profiles

/**
 * Given to the profile selection screen opened from profile management: once the user has switched
 * to a profile there, the management rows show the profiles as they are now.
 */
class ChannelUpdateListener(private val fragment: ManageProfilesFragment) : DefaultProfileMenuFragment.ProfileSwitchListener {

    override fun onProfileSwitched() {
        fragment.loadProfiles()
    }
}
