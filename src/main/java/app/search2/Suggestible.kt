package app.search2

/** Something a search offers as a suggestion for a partly typed query: its text. */
interface Suggestible {
    val suggestionText: String?
}
