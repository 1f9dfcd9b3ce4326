package settings

import com.symerex.client.connect.core.util.PreferencesManager

/**
 * The settings this client keeps on the device, read once from the general preferences. [Loader]
 * holds the one instance: the first [Loader.load] reads it, later calls hand back the same one.
 */
class ClientSettings private constructor(
    /** The stored settings by key, as they were when the settings were loaded. */
    val values: Map<String, Any?>
) {
    object Loader {
        @Volatile
        private var loaded: ClientSettings? = null

        /** The client's settings, read from the general preferences on the first call. */
        @JvmStatic
        fun load(): ClientSettings = loaded ?: synchronized(this) {
            loaded ?: ClientSettings(HashMap(PreferencesManager.getInstance().preferences.all)).also { loaded = it }
        }
    }
}
