package res

import com.symerex.client.connect.core.AppManager

/** Reads the app's own resources through the application context. */
object ResourceUtils {

    /** The app's string of the resource id, as the resources hold it (no dictionary override). */
    @JvmStatic
    fun getString(resId: Int): String = AppManager.context.getString(resId)
}
