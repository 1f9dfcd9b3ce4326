package com.symerex.client.util

/**
 * Null-safe checks on strings and collections.
 */
object Checks {

    /** True for a string that holds at least one non-whitespace character. */
    @JvmStatic
    fun hasText(text: String?): Boolean = text != null && text.isNotBlank()

    /** True for a null or empty string. */
    @JvmStatic
    fun isEmpty(text: String?): Boolean = text.isNullOrEmpty()

    /** True for a null or empty collection. */
    @JvmStatic
    fun isNullOrEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()
}
