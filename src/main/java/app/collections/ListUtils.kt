package app.collections

/** Small list helpers. */
object ListUtils {

    /** A list that holds just [item]. */
    @JvmStatic
    fun <T> singleton(item: T): List<T> = listOf(item)
}
