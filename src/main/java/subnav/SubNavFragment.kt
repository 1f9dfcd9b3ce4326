/*
 * Shows a sub-navigation entry as a PCD screen nested inside this fragment. The fragment builds a
 * bare frame and, on first creation, places a PCDTVFragment in it as a child. The child receives
 * the entry's menu and configuration as arguments, and takes this screen's navigator and TV
 * controller. Both titles come from the entry and are null when there is no entry.
 */
package subnav

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.tv.mainnav.BaseProfileFragment
import com.symerex.client.connect.core.datasources.SubNavItem
import com.symerex.client.connect.tv.pcdScreen.PCDTVFragment

/**
 * A sub-navigation screen of the PCD screen: the PCD screen of the entry's menu and configuration
 * ([SubNavItem.sourceMenu], [SubNavItem.sourceConfig]), titled with the entry's title.
 */
class SubNavFragment(val subNavItem: SubNavItem?) : BaseProfileFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val frame = FrameLayout(inflater.context)
        // The child transaction places the PCD screen by container id, so the frame needs an id of
        // its own.
        frame.id = View.generateViewId()
        if (savedInstanceState == null) {
            val screen = PCDTVFragment()
            screen.arguments = Bundle().apply {
                putString("source_menu", subNavItem?.sourceMenu)
                putString("source_config", subNavItem?.sourceConfig)
            }
            // The navigator and controller are handed to the child as fields, because the argument
            // bundle carries only the two strings.
            screen.navigator = navigator
            screen.tvController = tvController
            childFragmentManager.beginTransaction().replace(frame.id, screen).commit()
        }
        viewInflated = true
        return frame
    }

    /**
     * This title and the one below both come from the entry's title.
     */
    override fun getScreenTitle(): String? = subNavItem?.title

    override fun getTitle(): String? = subNavItem?.title
}
