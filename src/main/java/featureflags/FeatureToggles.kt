package featureflags

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.util.PreferencesManager

/**
 * Developer toggles kept in the general preferences, each under the key that a string resource
 * names.
 */
object FeatureToggles {

    /** The toggle's value, or null when it was never set. */
    @JvmStatic
    fun isEnabled(keyResId: Int): Boolean? {
        val key = AppManager.context.getString(keyResId)
        val preferences = PreferencesManager.getInstance().preferences
        return if (preferences.contains(key)) preferences.getBoolean(key, false) else null
    }
}
