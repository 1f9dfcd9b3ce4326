package com.symerex.client.rest.data

/**
 * A carousel of a PCD screen: its name and path, the query that filled it, its items and its
 * metadata (such as "adRefreshRate"). cacheMaxAge is the number of seconds its items may be cached.
 */
data class Carousel(
    var name: String = "",
    var path: String = "",
    var queryId: String = "",
    var contentList: MutableList<Any> = mutableListOf(),
    var metadata: Map<String, Any?> = emptyMap(),
    var cacheMaxAge: String? = null
)
