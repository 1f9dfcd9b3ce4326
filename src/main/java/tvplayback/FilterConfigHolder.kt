package tvplayback

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.util.PreferencesManager

/**
 * The viewer's parental control setting (whether the parental filter is on), kept in the general
 * preferences under [key]. The value the app last applied is kept beside it, so [needsSync] tells
 * when a change made before sign-in or on another screen has not been applied yet. [kind] is the
 * setting the callers ask for; 0, the only one, is the parental filter.
 */
class FilterConfigHolder(val kind: Int = 0) {

    /** The preference key the setting is stored under. */
    val key: String = "parental_controls_enabled"

    private val syncedKey: String get() = key + "_synced"

    private fun readValue(key: String): Boolean? {
        val preferences = PreferencesManager.getInstance().preferences
        return if (preferences.contains(key)) preferences.getBoolean(key, false) else null
    }

    private fun writeValue(key: String, value: Boolean) {
        PreferencesManager.getInstance().editor.putBoolean(key, value).apply()
    }

    /** The setting in force: the stored one, else the configured default. */
    fun current(): Boolean =
        readValue(key) ?: AppManager.appDependencies.clientConfig.getBoolean("parental_controls_enabled_default")

    /** True when the setting in force differs from the one last applied by [sync]. */
    fun needsSync(): Boolean = readValue(syncedKey) != current()

    /** Applies [value]: stores it (when [store]) and records it as the applied setting. */
    fun sync(value: Boolean, store: Boolean) {
        if (store) {
            writeValue(key, value)
        }
        writeValue(syncedKey, value)
    }
}
