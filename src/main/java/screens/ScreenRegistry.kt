package screens

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.mobile.MainActivity
import com.symerex.client.connect.tv.TvMainActivity

/**
 * Names the app's screens by role, so code that starts them need not know the activity classes.
 */
object ScreenRegistry {

    /**
     * The screen the app opens on: on a TV the TV main screen (it hosts TvControllerFragment),
     * elsewhere the phone's main activity (it reads "goto_featured" from its extras).
     */
    @JvmStatic
    fun launchScreen(): Class<*> = if (AppManager.isTv()) TvMainActivity::class.java else MainActivity::class.java
}
