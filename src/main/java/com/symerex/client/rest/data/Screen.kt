/*
 * Holds a named screen's nullable carousel list, with cursor and query strings.
 */
package com.symerex.client.rest.data

data class Screen(
    var name: String = "",
    var carousels: MutableList<Carousel>?,
    var pageCursor: String = "",
    var queryId: String = ""
)
