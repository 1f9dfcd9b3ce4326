package com.symerex.client.connect.core.pcd

/**
 * One section of a PCD screen: a carousel of content (or of ads) read from [url], or a row of
 * filters. [type] is one of [PCDConstants.PCDContentType]; [templateName] names how the row is
 * drawn ("full_bleed" for the hero row, a filter template for filter rows). Sections are compared
 * by identity, as screens key their row positions by section.
 */
class PcdSection(
    val type: String,
    val id: String,
    val templateName: String = "",
    val title: String = "",
    val url: String = "",
    val options: Map<String, String>? = null,
    val layout: String? = null,
    var items: List<Any> = emptyList(),
    val paginated: Boolean = false,
    val resetFilters: Boolean = false,
    val removeOtherFilters: Boolean = false,
    val skipFilterQuery: Boolean = false,
    val isLargeRow: Boolean = false,
    val hasRefreshFlag: Boolean = false,
    /** Seconds the section's content may be cached; -1 when not given. */
    val cacheMaxAge: Int = -1,
    /** Seconds between refreshes of the section's content; -1 when not given. */
    val refreshRate: Int = -1,
    val hasRefreshMarker: Boolean = false,
    /** The source a filter section's values were read from. */
    val requestConfig: String? = null,
    val filters: MutableList<PCDFilterData> = mutableListOf()
) {
    /** Set when the section is shown on a network's page. */
    var isNetworkPage: Boolean = false

    /** Same as [type]. */
    val contentType: String
        get() = type

    /** Same as [templateName]. */
    val template: String
        get() = templateName

    /** Same as [title]. */
    val name: String
        get() = title

    /** Same as [title]. */
    val carouselName: String
        get() = title

    /** A filter section's name: its id. */
    val filterName: String
        get() = id

    /** Same as [url]. */
    val uri: String
        get() = url

    /** Same as [url]. */
    val query: String
        get() = url
}
