package localization

/**
 * The locale a remote dictionary is loaded for: its [language] code names the Locale the
 * dictionary's resources are rebuilt with once the dictionary arrives.
 */
fun interface DictionaryLocale {
    fun language(): String
}
