package app.tv.content

import android.view.View
import android.view.ViewGroup
import androidx.leanback.app.RowsSupportFragment
import app.inline.InlineHelperFactory
import app.inline.WeakFragmentHolder
import app.tv.mainnav.AnimationHost
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.inline.SimpleInlineContainer
import com.symerex.client.connect.tv.UiActionHandler

/**
 * What a screen of content rows with inline details tells its rows' helpers.
 *
 * The helper opens a tile's details inline in its row ([update]), and closes them again
 * ([close], [collapse]); the screen hears of both through its [Callbacks].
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

    /** The screen that shows the rows. */
    @JvmField
    val callbacks: Callbacks

    /** Shows the details inline; it tells [callbacks] when they open in a row. */
    @JvmField
    val inline: WeakFragmentHolder

    constructor(navigator: AnimationHost, tvController: UiActionHandler, callbacks: Callbacks) {
        this.callbacks = callbacks
        this.inline = InlineHelperFactory.create(navigator, tvController, callbacks)
    }

    /** The row the details are open in; null while they are closed. */
    private var openRow: SimpleInlineContainer? = null

    /** Opens the details of [content], the tile [view], inline in its row [rowView]. */
    fun update(rowView: ViewGroup, content: ContentData, view: View?) {
        val row = SimpleInlineContainer(rowView)
        openRow = row
        inline.play(row, content, view)
    }

    /** True when [content] should open as soon as its tile has focus: other details are open. */
    fun shouldUpdate(content: ContentData): Boolean = inline.shouldOpen(content)

    /** True while details are open in a row. */
    fun isExpanded(): Boolean = inline.isActive()

    /** Binds the open details again, after the row they show in was bound again. */
    fun refresh() {
        inline.resume()
    }

    /** Closes the open details; the screen hears of it. */
    fun close() {
        inline.stop()
        val row = openRow ?: return
        openRow = null
        callbacks.onDetailsClosed(row)
    }

    /** Closes the open details, as the back key or a page key does. */
    fun collapse() {
        close()
    }

    /** Gives the tile that opened the details its focus back. */
    fun resetFocus() {
        inline.dismiss()
    }
}
