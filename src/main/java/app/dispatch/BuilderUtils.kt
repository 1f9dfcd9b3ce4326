package app.dispatch

/** Helpers for building text. */
object BuilderUtils {
    /** Appends [values] to [sb] in order; a null value is appended as "null". */
    @JvmStatic
    fun appendAll(sb: StringBuilder, vararg values: String?) {
        for (value in values) {
            sb.append(value)
        }
    }
}
