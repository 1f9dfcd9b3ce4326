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

    /** Category of the second related-to-recents row (key type 2); the first asks for "movies". */
    const val SECONDARY_CATEGORY = "tv"

    /** Category of the third related-to-recents row (key type 3). */
    const val TERTIARY_CATEGORY = "sports"

    /** Scope of the recents query: the active profile's own entries. */
    const val RECENTS_SCOPE = "profile"

    /** Build flavours; the label names the variant in reports. */
    enum class BuildVariant(private val label: String) {
        FIRE_TV("firetv"),
        CHAMELEON("chameleon"),
        PLAY_STORE("playstore"),
        OEM("oem");

        fun getLabel(): String = label
    }
}
