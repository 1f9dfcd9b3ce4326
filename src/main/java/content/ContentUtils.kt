package content

import com.symerex.client.connect.core.datasources.ContentData

/** Checks on content items. */
object ContentUtils {

    /** Whether the item came with its resolved (next) content, so it needs no further load. */
    @JvmStatic
    fun isLoaded(data: ContentData): Boolean = data.hasNextContent()
}
