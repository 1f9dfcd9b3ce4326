package paging

import io.reactivex.rxjava3.functions.Function

/**
 * Tags a page answer with the offset its request asked from, so the page is placed by the offset
 * it was asked for even when the source's offset has moved on meanwhile.
 */
class OffsetMapper(private val offset: Int) : Function<Any, Pair<Int, Any>> {

    override fun apply(page: Any): Pair<Int, Any> = Pair(offset, page)
}
