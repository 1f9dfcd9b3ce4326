package com.symerex.client.util

/**
 * Null-safe checks on collections and strings.
 */
object CommonUtils {

    /** True for a null or empty collection. */
    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()

    /** True for a non-null collection with at least one element. */
    @JvmStatic
    fun isNotEmpty(collection: Collection<*>?): Boolean = !isEmpty(collection)

    /** True for a non-null collection with at least one element. */
    @JvmStatic
    fun hasElements(collection: Collection<*>?): Boolean = !isEmpty(collection)

    /** True for a string that holds at least one non-whitespace character. */
    @JvmStatic
    fun hasText(text: String?): Boolean = text != null && text.isNotBlank()

    /** True for a null, empty or whitespace-only string. */
    @JvmStatic
    fun isBlank(text: String?): Boolean = text == null || text.isBlank()

    /** The elements' string forms joined with the separator. */
    @JvmStatic
    fun join(separator: String, elements: Iterable<*>): String = elements.joinToString(separator)
}
