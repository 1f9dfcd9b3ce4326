package app.resources

import com.symerex.client.connect.core.AppManager

/** Reads the app's string resources by id, for code that holds no context of its own. */
object StringLookup {

    /** The string resource [id] in the app's current configuration. */
    @JvmStatic
    fun getString(id: Int): String = AppManager.context.getString(id)
}
