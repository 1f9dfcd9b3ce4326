package com.symerex.client.rest.data

/**
 * A carousel of a PCD screen: its name and path, the query that filled it, its items and its
 * metadata (such as "adRefreshRate"). cacheMaxAge is the number of seconds its items may be cached.
 */
data class Carousel(
    var name: String = "",
    var path: String = "",
    var queryId: String = "",
    var contentList: MutableList<Content> = mutableListOf(),
    var metadata: Map<String, Any?> = emptyMap(),
    var cacheMaxAge: String? = null
) {
    /**
     * Whether a screen can draw this carousel: it names no template ("template" of its metadata),
     * or one of the card templates the screen rows draw.
     */
    val isSupportedScreen: Boolean
        get() {
            val template = metadata["template"] as String?
            return template.isNullOrEmpty() || SCREEN_TEMPLATES.contains(template.lowercase())
        }

    companion object {
        /** The carousel templates of the screen rows: plain, poster and extended (hero) cards, and the filter rows. */
        @JvmField
        val SCREEN_TEMPLATES: Set<String> = setOf(
            "default", "poster", "poster_horizontal", "large", "extended", "full_bleed", "hero",
            "filter_small_logo_horizontal", "filter_small_poster_horizontal", "filter_button_horizontal"
        )
    }
}
