package app.tv.mainnav

import com.symerex.client.rest.data.Profile

/**
 * The TV app's profile menu of one profile: its details button opens the profile's details
 * (app.search.ClickDispatcher kind 4), and its sign-out shows the host's loading view while the
 * logout runs (app.velvolix.MultiCallback's logout observer).
 */
open class ProfileMenuFragment : BaseProfileFragment() {

    /** The profile the menu is shown for; null keeps the details screen's own default. */
    var profile: Profile? = null

    /** The activity that shows the screen; it shows its loading view while the sign-out runs. */
    val hostActivity: LoadingHost
        get() = requireActivity() as LoadingHost

    /** An activity with a loading view over its screens. */
    interface LoadingHost {
        fun showLoading()
        fun hideLoading()
    }
}
