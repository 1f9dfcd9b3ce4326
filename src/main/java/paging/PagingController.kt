package paging

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.Presenter

/**
 * Feeds a paged content grid: the items loaded so far ([collection]) are laid out in rows of
 * [PagingGrid.COLUMN_COUNT] cards ([rowsAdapter], each card shown by [presenter]); [pager] gives
 * the next pages.
 */
class PagingController(@JvmField val pager: Cursor2<Any?>, @JvmField val presenter: Presenter) {
    @JvmField
    val collection: MutableList<Any?> = ArrayList()

    @JvmField
    val rowsAdapter = ArrayObjectAdapter(ListRowPresenter())

    /** True while a page is being loaded and added. */
    @JvmField
    var loading: Boolean = false
}
