package screens

import com.symerex.client.connect.mobile.MainActivity

/**
 * Names the app's screens by role, so code that starts them need not know the activity classes.
 */
object ScreenRegistry {

    /** The screen the app opens on: the main activity (it reads "goto_featured" from its extras). */
    @JvmStatic
    fun launchScreen(): Class<*> = MainActivity::class.java
}
