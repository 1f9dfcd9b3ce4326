package com.symerex.client.connect.core.pcd

/**
 * One carousel of a featured screen as its row is built: its [title], its [type] (which picks the
 * row's card layout), its [items], and whether the row gets a "See More" item when items were
 * left out ([seeMoreEnabled]), a header with the title ([headerEnabled]) and highlighted cards
 * ([highlight]).
 */
class CarouselData(
    val title: String = "",
    val type: String = "",
    var items: List<Any> = emptyList(),
    val seeMoreEnabled: Boolean = false,
    val headerEnabled: Boolean = true,
    val highlight: Boolean = false
)
