package com.symerex.client.connect.core.log

/**
 * Builds log messages: a fixed text followed by a value, e.g. "Focus is on Row at position = 3".
 */
object LogFormatter {
    /** [prefix] followed by [value] ("null" for null). */
    @JvmStatic
    fun format(value: Any?, prefix: String): String = prefix + value

    /** Same as [format]. */
    @JvmStatic
    fun concat(value: Any?, prefix: String): String = format(value, prefix)
}
