package app.localization

import com.symerex.client.connect.core.AppManager

/**
 * Localizes text that names an entry of the app's dictionary.
 */
object Localizer {

    /**
     * The dictionary's text for the key [text]; a key the dictionary lacks is returned as it is,
     * and null stays null.
     */
    @JvmStatic
    fun localize(text: String?): String? {
        if (text == null) return null
        return AppManager.clientDictionary.getValue(text)
    }
}
