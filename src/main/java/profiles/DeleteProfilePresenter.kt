package profiles

import androidx.fragment.app.Fragment

/**
 * Deletes a profile for the manage-profiles screen: [screen] shows the progress of the delete and
 * [listener] hands the fragment that error dialogs open from.
 */
class DeleteProfilePresenter(
    @JvmField val screen: Screen,
    @JvmField val listener: Listener
) {

    /** The screen the delete runs on. */
    interface Screen {
        fun hideProgress()
    }

    /** The fragment the delete was asked from. */
    interface Listener {
        val fragment: Fragment
    }
}
