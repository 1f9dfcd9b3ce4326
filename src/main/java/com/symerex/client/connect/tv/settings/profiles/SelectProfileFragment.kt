/*
 * Hosts DefaultProfileMenuFragment as a child inside the symerex_content container and keeps the
 * user on the profile choice: the screen is not dismissible, and Back and Menu are kept from the
 * base key handler. The child is created once and tagged. Its navigator, controller, switch
 * listener and highlightActive are set from this fragment before its transaction commits.
 */
package com.symerex.client.connect.tv.settings.profiles

import com.symerex.client.connect.tv.TvControllerFragment
import com.symerex.client.connect.tv.UiFragmentNavigator
import com.symerex.client.connect.tv.R
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.tv.mainnav.BaseProfileFragment
import app.ui.actions.DispatchRunnable
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ui.LocalizedTextView

class SelectProfileFragment : BaseProfileFragment() {

    var switchListener: DefaultProfileMenuFragment.ProfileSwitchListener? = null

    override fun handleKeyEvent(keyEvent: KeyEvent): Boolean =
        when (keyEvent.keyCode) {
        // Returning false here skips the base handler's processing of these two keys.
        KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_MENU -> false
        else -> super.handleKeyEvent(keyEvent)
    }

    override fun onVisibilityChanged(hidden: Boolean) {
        if (!hidden && navigator != null) {
            // Posting to the main looper runs the dispatch after the current visibility change
            // finishes, and only while a navigator is attached.
            Handler(Looper.getMainLooper()).post(DispatchRunnable(this, 29))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val request = AppManager.features.getAccessibility()
        request.announce(AppManager.context.getString(R.string.action_bar_title_for_profile_selection))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        showHeaders = false
        skipEntranceTransition = false
        val view = inflater.inflate(R.layout.fragment_select_profile, container, false)

        var id = R.id.symerex_content
        if (view.findViewById<FrameLayout>(id) != null) {
            id = 2131427715
            if (view.findViewById<LocalizedTextView>(id) != null)
                return view as LinearLayout
        }

        // Thrown when symerex_content or the second checked view is absent; id names whichever
        // lookup failed.
        throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(id)))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Looking up the tag first keeps a child that already exists under this tag from being
        // added twice; the fields below are only assigned to a newly created child.
        var fragment = this.childFragmentManager.findFragmentByTag("DefaultProfileMenuFragment")
        if (null == fragment) {
            fragment = DefaultProfileMenuFragment()
            val listener = switchListener
            if (null != listener)
                (fragment).switchListener = listener
            (fragment).uiFragmentInterface = navigator as UiFragmentNavigator?
            (fragment).uiActionHandler = tvController as TvControllerFragment?
            (fragment).highlightActive = true
            // The fields above must be set before the commit, because the child's onCreate builds
            // its row from highlightActive; showToast stays false, so small cards are used and
            // clicking the active profile switches again.
            val transaction = this.childFragmentManager.beginTransaction()
            transaction.replace(R.id.symerex_content, fragment, "DefaultProfileMenuFragment")
            transaction.commit()
        }
    }

    override fun isDismissible(): Boolean {
        return false
    }
    override fun getScreenTitle(): String {
        return "Select Profile"
    }

    companion object {

        const val INITIAL_POSITION = 0
    }
}
