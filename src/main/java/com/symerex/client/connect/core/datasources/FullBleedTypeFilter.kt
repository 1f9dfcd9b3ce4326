package com.symerex.client.connect.core.datasources

/**
 * Filters content by type, allowing only series, episodes, movies, and networks.
 */
internal val FullBleedTypeFilter: (ContentData) -> Boolean = { content ->
    content.type === ContentData.Type.SERIES ||
            content.categoryType === ContentData.ContentType.EPISODE ||
            content.categoryType === ContentData.ContentType.MOVIE ||
            content.type === ContentData.Type.NETWORK
}
