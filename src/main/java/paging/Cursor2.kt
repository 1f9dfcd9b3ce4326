package paging

/**
 * Cursor interface for paging through elements.
 *
 * @param T type of the elements being returned in pages by this cursor
 */
interface Cursor2<T> {
    /**
     * @return true if the query can continue, false otherwise.
     */
    fun hasMore(): Boolean

    /**
     * @return The next page of data.
     */
    fun next(): List<T>
}
