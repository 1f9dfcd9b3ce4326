package app.tv.content

import androidx.leanback.app.RowsSupportFragment
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.inline.SimpleInlineContainer

/**
 * What a screen of content rows with inline details tells its rows' helpers.
 */
class ContentRowHelper {

    /**
     * A screen's answers to its content rows: the rows fragment ([get]), a tile chosen
     * ([onContentSelected]), inline details opened or closed, and a request to bind the selected
     * row again ([onRefreshSelection]).
     */
    abstract class Callbacks {
        abstract fun get(): RowsSupportFragment

        abstract fun onContentSelected(data: ContentData)

        abstract fun onDetailsOpened(playable: SimpleInlineContainer)

        abstract fun onDetailsClosed(playable: SimpleInlineContainer)

        abstract fun onRefreshSelection()
    }
}
