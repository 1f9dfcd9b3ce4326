package com.symerex.client.cache

import com.symerex.client.connect.core.datasources.BaseRecordingDataSource
import com.symerex.client.rest.data.Recording
import java.util.concurrent.Callable

/**
 * Reads the next page that a data source keeps buffered; [kind] selects which (1, the only kind its
 * callers use: the next page of a recording data source's recording cursor, empty when it has no
 * cursor).
 */
class CacheCallable(private val source: Any, private val kind: Int) : Callable<Any> {

    override fun call(): Any = (source as BaseRecordingDataSource).recordingCursor?.next() ?: emptyList<Recording>()
}
