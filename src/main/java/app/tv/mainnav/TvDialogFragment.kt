package app.tv.mainnav

import androidx.fragment.app.DialogFragment
import analytics.ScreenTracker
import com.symerex.client.connect.tv.UiActionHandler

/**
 * A TV dialog shown over the main navigation (the series recording options), which tracks its
 * [screenName] whenever it resumes.
 */
abstract class TvDialogFragment : DialogFragment() {

    /** The handler of the TV actions the dialog starts; set by whoever shows the dialog. */
    var actionHandler: UiActionHandler? = null

    abstract val screenName: String

    override fun onResume() {
        super.onResume()
        ScreenTracker.trackScreen(screenName)
    }
}
