package com.symerex.client.rest.data

/** One value of a search facet and how many results have it. */
data class NavigatorEntry(
    var name: String = "",
    var count: Int = 0
)
