package app.text

/**
 * Starts string builders for display texts that are put together from parts.
 */
object StringArrayBuilder {
    /** A builder that starts with [text]. */
    @JvmStatic
    fun newBuilder(text: String): StringBuilder = StringBuilder(text)
}
