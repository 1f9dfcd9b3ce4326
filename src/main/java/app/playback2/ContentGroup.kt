package app.playback2

import com.symerex.client.connect.core.datasources.ContentData

/**
 * One page of content from a search or list request: its items, the total count the backend
 * reported and whether more pages follow. The no-argument form is an empty page with no more to
 * load.
 */
class ContentGroup @JvmOverloads constructor(
    @JvmField var totalCount: Int = 0,
    @JvmField var items: List<ContentData> = emptyList(),
    @JvmField var hasMore: Boolean = false
) {
    /** Why the page could not be loaded; null for a page that loaded. */
    @JvmField
    var error: Throwable? = null

    /** Whether the page loaded (it holds no error). */
    val isSuccessful: Boolean
        get() = error == null

    /** The same list as [items]. */
    val contents: List<ContentData>
        get() = items
}
