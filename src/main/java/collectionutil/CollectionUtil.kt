package collectionutil

/**
 * Small collection helpers.
 */
object CollectionUtil {

    /** The item as a one-entry list; an empty list for null. */
    @JvmStatic
    fun <T> toList(item: T?): List<T> = if (item == null) emptyList() else listOf(item)
}
