package app.browse

import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRowPresenter

/**
 * A browse screen's rows: the base rows it always shows and the extra rows added after them. Its
 * refresh (DispatchRunnable2 kind 20) drops the extra rows, or all rows when [trimExtraRows] is off.
 */
open class BrowseRowsFragment : RowsSupportFragment() {

    /** The rows shown, base rows first. */
    val rowsAdapter = ArrayObjectAdapter(ListRowPresenter())

    /** How many rows the screen always shows; extra rows come after them. */
    var baseRowCount = 0

    /** Whether a refresh removes only the extra rows (true) or clears all rows (false). */
    var trimExtraRows = false
}
