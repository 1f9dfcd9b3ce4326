package app.connect.factories

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.util.PreferencesManager

/**
 * The viewer's choice about sharing viewership data (the "do not share my personal information"
 * setting), kept in the general preferences under [key]: true means sharing was agreed to, false
 * that it was declined, and no value that the viewer has not answered yet.
 *
 * The value the app last acted on is kept beside it, so [needsSync] tells when a choice made on
 * another screen (or before sign-in) has not been applied yet. [kind] is the preference set the
 * callers ask for; 0, the only one, is the viewership data agreement.
 */
class PrivacyPreference(val kind: Int = 0) {

    /** The preference key the choice is stored under. */
    val key: String = "viewership_data_sharing"

    private val syncedKey: String get() = key + "_synced"

    /** Whether the privacy settings are offered at all (client configuration). */
    fun isEnabled(): Boolean =
        AppManager.appDependencies.clientConfig.getBoolean("privacy_settings_enabled")

    /** Whether the "do not share" screen is offered (client configuration). */
    val isDNSAllowed: Boolean
        get() = AppManager.appDependencies.clientConfig.getBoolean("dns_enabled")

    /** The stored choice under [key], or null when none was stored. */
    fun readValue(key: String): Boolean? {
        val preferences = PreferencesManager.getInstance().preferences
        return if (preferences.contains(key)) preferences.getBoolean(key, false) else null
    }

    fun writeValue(key: String, value: Boolean) {
        PreferencesManager.getInstance().editor.putBoolean(key, value).apply()
    }

    /** True when the viewer has answered the agreement, either way. */
    val accepted: Boolean get() = readValue(key) != null

    /** True when the viewer agreed to share viewership data. */
    val isSet: Boolean get() = readValue(key) == true

    /** True when the viewer declined sharing (or has not agreed yet). */
    val isDontShareMyPII: Boolean get() = !isSet

    /** The choice in force: the stored one, else the configured default. */
    fun current(): Boolean =
        readValue(key) ?: AppManager.appDependencies.clientConfig.getBoolean("viewership_data_sharing_default")

    /** True when the choice in force differs from the one last applied by [sync]. */
    fun needsSync(): Boolean = readValue(syncedKey) != current()

    /** Applies [value]: stores it (when [store]) and records it as the applied choice. */
    fun sync(value: Boolean, store: Boolean) {
        if (store) {
            writeValue(key, value)
        }
        writeValue(syncedKey, value)
    }
}
