/*
 * Wraps another cursor and keeps only the items that a subclass accepts in matches.
 */
package paging

abstract class FilteringCursor<T>(val pageSize: Int, cursor: Cursor2<T>) : Cursor2<T> {

    val upstream: Cursor2<T> = cursor

    abstract fun matches(item: T): Boolean

    final override fun hasMore(): Boolean {
        return upstream.hasMore()
    }

    final override fun next(): List<T> {

        val filtered = mutableListOf<T>()

        // Whole filtered upstream pages are added until pageSize is reached, so a page can exceed
        // pageSize; it is empty once upstream has no more.
        while (filtered.size < pageSize && upstream.hasMore())
            filtered.addAll(upstream.next().filter { matches(it) })

        return filtered
    }
}
