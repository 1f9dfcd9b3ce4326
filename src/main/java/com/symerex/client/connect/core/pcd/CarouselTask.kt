package com.symerex.client.connect.core.pcd

/**
 * One carousel of a featured screen to be loaded: its [name], the data source type its row comes
 * from ([source]) and the extra request parameters the carousel gives ([extras]).
 */
class CarouselTask(
    val name: String,
    val source: String?,
    val extras: Map<*, *>?
)
