package catalog

import content.ContentItemBase
import com.symerex.client.connect.core.datasources.ContentData

/**
 * A content item that exposes its current and next [ContentData].
 *
 */
interface ContentProvider : ContentItemBase {

    /**
     * Returns the hash id of the object.
     *
     */
    fun hashId(): Int

    /**
     * Returns the [ContentData] of this item.
     *
     */
    val content: ContentData?

    /**
     * Returns whether the content is live.
     *
     */
    val isLive: Boolean

    /**
     * Returns a [ContentData] object that represents the next content.
     *
     */
    val nextContent: ContentData?

    /**
     * Determines if the object is available to be played.
     *
     */
    val isPlayable: Boolean
}
