package logindata

import android.content.Context
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.tv.TvControllerFragment
import com.symerex.client.connect.tv.UiFragmentNavigator

/**
 * What the TV startup needs to act on the login's data: the app context, the screen navigator,
 * the hosting fragment and the profiles. [pendingAlert] is an alert shown for the login and not yet
 * dismissed; the host cancels it when it stops.
 */
class LoginDataEventHandler {
    lateinit var context: Context
    lateinit var navigator: UiFragmentNavigator
    lateinit var host: TvControllerFragment
    lateinit var profileManager: ProfileManager
    var pendingAlert: Any? = null
}
