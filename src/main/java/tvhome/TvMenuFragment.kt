package tvhome

import androidx.fragment.app.Fragment
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.tv.TvControllerFragment
import com.symerex.client.connect.tv.UiFragmentNavigator

/** The TV menu; its recordings shortcut opens the recordings through the deep link handler. */
class TvMenuFragment : Fragment() {
    lateinit var navigator: UiFragmentNavigator
    lateinit var playbackManager: TvControllerFragment
    lateinit var loginController: LoginController
}
