package com.symerex.client.connect.core

import java.util.Locale

/**
 * The locale the app's texts and requests follow: the first locale of the application's
 * configuration, or the JVM default when it lists none.
 */
class LocaleManager {

    fun getLocale(): Locale {
        val locales = AppManager.context.resources.configuration.locales
        return if (locales.isEmpty) Locale.getDefault() else locales[0]
    }

    /** The locale as a BCP 47 tag, such as "en-US". */
    fun getLanguageTag(): String = getLocale().toLanguageTag()
}
