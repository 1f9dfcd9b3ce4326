package language

import java.util.Locale

/** Gives the language that requests to the backend name, taken from the device's current locale. */
class LanguageProvider {

    /** The ISO 639 language code of the default locale, for example "en". */
    fun getLanguage(): String = Locale.getDefault().language
}
