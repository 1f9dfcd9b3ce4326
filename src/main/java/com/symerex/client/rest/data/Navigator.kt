package com.symerex.client.rest.data

/** A facet of search results (such as provider_networks) with its values and its result count. */
data class Navigator(
    var name: String = "",
    var entries: List<NavigatorEntry> = emptyList(),
    var count: Int = 0
)
