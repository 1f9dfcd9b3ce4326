/*
 * Flattens a stream item into an `Iterable` for flatMap-iterable operators. Index 0 passes a list
 * through, and any other index takes a search response's navigators. The companion holds the two
 * shared instances.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.rest.data.SearchDetailsResponse
import io.reactivex.rxjava3.functions.Function

/**
 * Maps the item in the stream to an [Iterable]
 */
class IterableMapper(private val caseIndex: Int) : Function<Any, Iterable<Any>> {
    override fun apply(o: Any): Iterable<Any> {
        when (caseIndex) {
            // The cast is unchecked, so a non-list input fails here with a ClassCastException.
            0 -> return o as List<Any>
            else -> return (o as SearchDetailsResponse).navigators
        }
    }

    companion object {
        @JvmField
        val LIST_MAPPER: IterableMapper = IterableMapper(0)

        @JvmField
        val NAVIGATOR_MAPPER: IterableMapper = IterableMapper(1)
    }
}
