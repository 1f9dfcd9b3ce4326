package com.symerex.client.connect.core.aggregator.rest

import com.symerex.client.connect.core.Constants

/**
 * What AggregatorDataSource loads: the kind of request, and the tile it names (the tile id for
 * TILE_BY_ID, the tile name for TILE_BY_NAME; unused by FEATURED and TILE_LIST).
 */
class AggregatorRequest(
    val requestType: Constants.AggregatorRequestType?,
    val tileIdentifier: String? = null
)
