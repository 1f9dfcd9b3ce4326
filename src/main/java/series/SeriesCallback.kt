package series

import android.view.KeyEvent
import com.symerex.client.connect.core.datasources.ContentData

/**
 * What a series or episode details screen answers to while it is shown: its page coming back into
 * view, the back and navigation keys, a clicked item and the page's name for analytics.
 */
interface SeriesCallback {

    /** The page is shown again: the screen refreshes what it shows. */
    fun onShowContent()

    /** Back was pressed; true when the screen consumed it. By default it is not consumed. */
    fun onBackKey(event: KeyEvent): Boolean = false

    /** A navigation key was pressed; true when the screen consumed it. By default it is not. */
    fun handleKeyNavigation(event: KeyEvent?): Boolean = false

    /** An item of the screen was clicked. */
    fun onItemClicked(item: ContentData)

    /** The page's name for analytics, such as "Series Details". */
    fun getPageName(): String
}
