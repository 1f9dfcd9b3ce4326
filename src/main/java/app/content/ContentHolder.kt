package app.content

import com.symerex.client.connect.core.datasources.ContentData

/**
 * A row that stands for one content item: a screen that gets the row (rather than a content item)
 * on selection reads the content from it.
 */
interface ContentHolder {
    /** The content the row stands for. */
    val contentData: ContentData
}
