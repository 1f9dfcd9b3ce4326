/*
 * Re-pages a filtering cursor into pages of pageSize items, carrying any surplus over to the next
 * call; a shorter page comes only once upstream runs out.
 */
package paging

class BufferedCursor<T>(val upstream: FilteringCursor<T>, val pageSize: Int) : Cursor2<T> {
    var buffer: MutableList<T> = mutableListOf()

    override fun hasMore(): Boolean = buffer.isNotEmpty() || upstream.upstream.hasMore()

    override fun next(): List<T> {
        val pending = buffer

        while (pending.size < pageSize && upstream.upstream.hasMore())
            pending.addAll(upstream.next())

        // With pageSize 10 and upstream pages of 7 and 7, the loop gathers 14, returns the first
        // 10 and keeps 4 in buffer for the next call.
        val items =
            if (pending.size > pageSize) {
                buffer = pending.subList(pageSize, pending.size).toMutableList()
                pending.take(pageSize)
            } else {
                buffer = mutableListOf()
                pending
            }

        return items

    }
}
