package app.epg

import app.ui.common.ContentRowAdapter

/**
 * Loads the guide's past programs a page at a time, each page the 12 hours before the one before
 * it: [startTime] is the start (epoch seconds) of the window paged now, and the loaded pages are
 * kept in [pageCache] under [pageKey]. The rows that show them ([listener]) are told when a page
 * arrives.
 */
class PhrClient {

    /** The start (epoch seconds) of the window paged now. */
    @JvmField
    var startTime: Long = 0L

    /** The pages loaded so far, by [pageKey]. */
    @JvmField
    val pageCache: MutableMap<String, List<Any?>> = HashMap()

    /** The rows told of each loaded page; null for none. */
    @JvmField
    var listener: ContentRowAdapter.ContentRowHolder? = null

    /** The key of the page of the window that starts at [startTime]. */
    fun pageKey(): String = startTime.toString()
}
