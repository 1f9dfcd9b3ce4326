package com.symerex.client.connect.core.pcd

import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory

/** Makes the data source of a carousel's row, with the request that loads it. */
class CarouselDataSourceFactory {

    /**
     * The data source of the type named by [source] (any case) and its request: the source's own
     * request where it makes one, else the parameters of the screen, then of the carousel, then its
     * extras, later ones over earlier ones. Null when [source] names no data source type.
     */
    fun create(
        source: String?,
        params: LinkedHashMap<*, *>,
        screenParams: LinkedHashMap<*, *>,
        extras: Map<*, *>?
    ): Pair<ContentDataSource<Any?>, Any?>? {
        val type = ContentDataSource.Type.values().firstOrNull { it.name.equals(source, ignoreCase = true) }
            ?: return null
        val dataSource = ContentDataSourceFactory.createSource(type) as ContentDataSource<Any?>
        val request = dataSource.createRequest() ?: LinkedHashMap<Any?, Any?>().apply {
            putAll(screenParams)
            putAll(params)
            if (extras != null) putAll(extras)
        }
        return Pair(dataSource, request)
    }
}
