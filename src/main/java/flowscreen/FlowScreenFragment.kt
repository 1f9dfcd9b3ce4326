package flowscreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.tv.mainnav.BaseProfileFragment
import com.symerex.client.connect.tv.pcdScreen.PCDTVFragment

/**
 * The screen a deep link's flow opens (TVDeeplinkActionHandler.openFlowScreen), with the link's
 * action as its flowScreenAction. The navigator holds at most one: a new flow replaces the one on
 * top. A PCD link (`<scheme>://navigate/pcd?config=<name>`, whose config DeeplinkValidator finds in
 * the client config) shows the PCD screen of that name and config, inside it.
 */
open class FlowScreenFragment : BaseProfileFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val frame = FrameLayout(inflater.context)
        frame.id = View.generateViewId()
        if (savedInstanceState == null) {
            val config = flowScreenAction?.uri?.getQueryParameter("config")
            val screen = PCDTVFragment()
            screen.arguments = Bundle().apply {
                putString("source_menu", config)
                putString("source_config", config)
            }
            screen.navigator = navigator
            screen.tvController = tvController
            childFragmentManager.beginTransaction().replace(frame.id, screen).commit()
        }
        viewInflated = true
        return frame
    }
}
