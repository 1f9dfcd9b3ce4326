package app.ui.common

import androidx.leanback.widget.VerticalGridView
import app.details.RowsFragment

/**
 * Rows of content on a TV screen (a leanback rows fragment) whose pages load as they come: once
 * the page of a row arrives, the focus is put back on the item it had ([selectedPosition] of the
 * row at [pendingPosition]).
 */
open class ContentRowAdapter : RowsFragment() {

    /** The row whose focus waits to be put back when its page is loaded; -1 for none. */
    @JvmField
    var pendingPosition: Int = -1

    /** The list of the rows; the fragment must have its view. */
    val listView: VerticalGridView
        get() = gridView

    /** The row that has the focus now. */
    fun currentPosition(): Int = getSelectedPosition()

    /** Told of the pages loaded for the rows of its [owner]. */
    class ContentRowHolder(@JvmField val owner: ContentRowAdapter)
}
