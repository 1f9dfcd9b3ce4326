package com.symerex.client.rest.data

/** A facet of search results (such as provider_networks) with its values. */
data class Navigator(
    var name: String = "",
    var entries: List<NavigatorEntry> = emptyList()
)
