package localization

import android.content.res.Resources
import com.google.gson.JsonObject
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.Locale
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The app's strings. A lookup by resource id uses the resource's entry name as the key and takes,
 * in order: an override, a remote entry, the loaded remote dictionary [json], and last the string
 * bundled in [resources]. A lookup by key goes the same way and gives an empty string for a key
 * that no source has ([getValue] gives the key itself).
 * Placeholders such as "{SERIES_TITLE}" are replaced by the formatting lookups.
 */
class ClientDictionary(var resources: Resources) {

    /** The remote dictionary last loaded, or null while only the bundled strings are used. */
    var json: JsonObject? = null

    /** Strings already resolved from [json], by key. */
    val entries: MutableMap<String, String> = HashMap()

    /** Strings set at run time, which win over every other source. */
    val overrides: MutableMap<String, String> = HashMap()

    /** Entries of the remote dictionary, by key. */
    val remoteEntries: MutableMap<String, String> = HashMap()

    /** Groups of remote entries, by group name. */
    val remoteGroups: MutableMap<String, Map<String, String>> = HashMap()

    /** Where the remote dictionary came from, or null. */
    var remoteSource: String? = null

    /** Logs the loading of the remote dictionary. */
    val logger: Logger = LoggerFactory.getLogger("ClientDictionary")

    /** Emits true each time a remote dictionary has been loaded. */
    val loadedSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()

    /** The locale of the resources in use. */
    val currentLocale: Locale
        get() = resources.configuration.locales[0]

    fun getString(resId: Int): String {
        val key = resources.getResourceEntryName(resId)
        return lookup(key) ?: resources.getString(resId)
    }

    /** The string for the key, or an empty string when no source has it. */
    fun getString(key: String): String = lookup(key) ?: ""

    fun getText(resId: Int): String = getString(resId)

    fun text(resId: Int): String = getString(resId)

    /** The string for the key, or the key itself when no source has it. */
    fun getValue(key: String): String = lookup(key) ?: key

    fun getStringReplaced(resId: Int, replacements: Map<String, String?>?): String =
        replace(getString(resId), replacements)

    fun getFormatted(resId: Int, replacements: Map<String, String?>?): String =
        replace(getString(resId), replacements)

    fun getFormattedString(resId: Int, replacements: Map<String, String?>?): String =
        replace(getString(resId), replacements)

    fun format(resId: Int, replacements: Map<String, String?>?): String =
        replace(getString(resId), replacements)

    /** The string for the resource id with its placeholders ("{CATEGORY}") replaced. */
    fun get(resId: Int, replacements: Map<String, String?>?): String =
        replace(getString(resId), replacements)

    /** The string for the resource id with its positional placeholders (%1$s, %2$s, ...) filled in. */
    fun format(resId: Int, vararg args: Any?): String =
        String.format(currentLocale, getString(resId), *args)

    fun lookup(key: String): String? {
        overrides[key]?.let { return it }
        remoteEntries[key]?.let { return it }
        entries[key]?.let { return it }
        val element = json?.get(key)
        if (element != null && element.isJsonPrimitive) {
            val value = element.asString
            entries[key] = value
            return value
        }
        return null
    }

    private fun replace(text: String, replacements: Map<String, String?>?): String {
        var result = text
        replacements?.forEach { (placeholder, value) -> result = result.replace(placeholder, value ?: "") }
        return result
    }
}
