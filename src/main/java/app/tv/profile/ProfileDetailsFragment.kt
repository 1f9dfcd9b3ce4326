package app.tv.profile

import app.tv.mainnav.BaseProfileFragment
import com.symerex.client.rest.data.Profile

/** The TV app's details screen of one profile, opened from its profile menu. */
class ProfileDetailsFragment : BaseProfileFragment() {

    /** The profile shown; null until the menu sets it. */
    var profile: Profile? = null
}
