package com.symerex.client.connect.core.datasources

/**
 * The channel search results (ContentDataSourceFactory's CHANNEL_SEARCH_RESULT source): the
 * channels that the networks facet of a grouped search names, as [ChannelSearchByFacetsDataSource]
 * finds them.
 */
class ChannelSearchDataSource(type: ContentDataSource.Type, requestClass: Class<*>) :
    ChannelSearchByFacetsDataSource(type, requestClass)
