package com.symerex.client.connect.core

/** Constants shared across the client. */
object Constants {

    /** What an aggregator request asks for: one tile by id or name, a tile list, or the featured set. */
    enum class AggregatorRequestType {
        TILE_BY_ID,
        TILE_BY_NAME,
        TILE_LIST,
        FEATURED
    }
}
