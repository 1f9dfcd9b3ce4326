package app.channels

import androidx.leanback.widget.ArrayObjectAdapter

/**
 * Presents the channel grid page by page: each loaded page of [ChannelRow]s is appended to
 * [adapter]; [pageIndex] is the next page of [rows] (the pages to load) and [rowHolder] the grid
 * they show in.
 */
class ChannelGridPresenter(val rowHolder: RowHolder, val rows: List<Any>) {

    /** The index of the next page to load. */
    var pageIndex: Int = 0

    /** The rows loaded so far. */
    val adapter = ArrayObjectAdapter()

    /** The grid the rows show in; [pendingFocus] asks that it take the focus once rows are there. */
    class RowHolder(val channelGridFragment: ChannelGridFragment) {
        var pendingFocus: Boolean = false
    }
}
