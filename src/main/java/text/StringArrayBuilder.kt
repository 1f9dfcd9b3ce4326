package text

/**
 * Puts strings together from parts.
 */
object StringArrayBuilder {
    /** The [parts] one after another, for example join("12", "_", "news") gives "12_news". */
    @JvmStatic
    fun join(vararg parts: String?): String {
        val builder = StringBuilder()
        for (part in parts) {
            builder.append(part)
        }
        return builder.toString()
    }
}
