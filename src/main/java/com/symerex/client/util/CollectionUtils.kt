package com.symerex.client.util

/** Null-safe checks and joining for collections. */
object CollectionUtils {

    /** True for a null or empty collection. */
    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()

    /** True when the collection holds at least one element; false for null. */
    @JvmStatic
    fun isNotEmpty(collection: Collection<*>?): Boolean = !isEmpty(collection)

    /** The items' string forms in order, separated by [separator], e.g. "A,B". */
    @JvmStatic
    fun join(separator: String, items: Iterable<*>): String = items.joinToString(separator)
}
