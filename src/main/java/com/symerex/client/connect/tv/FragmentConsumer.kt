package com.symerex.client.connect.tv

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow
import app.tv.mainnav.MainNavFragment
import functions.Consumer

/**
 * Consumer of a TV screen's loaded items; [kind] selects the screen. Kind 7: the main nav's
 * recently watched items (at most 15). They fill the recents row, the row after the menu, which
 * is added when it is missing; with no items the row goes away. A pending RECENTLY_WATCHED flow
 * action is then carried out.
 */
class FragmentConsumer(val target: Any, val kind: Int) : Consumer<Any> {

    override fun accept(value: Any) {
        when (kind) {
            7 -> {
                val fragment = target as MainNavFragment
                val items = value as List<*>
                if (items.isEmpty()) {
                    fragment.clearRecentlyWatched()
                    return
                }
                val adapter = fragment.recentlyWatchedAdapter
                    ?: ArrayObjectAdapter(fragment.navPresenter).also { fragment.recentlyWatchedAdapter = it }
                adapter.clear()
                adapter.addAll(0, items)
                val rowsAdapter = fragment.rowsAdapter ?: return
                val row = fragment.selectionListener ?: ListRow(adapter).also { fragment.selectionListener = it }
                row.contentDescription = "Recently Watched"
                if (rowsAdapter.indexOf(row) < 0) {
                    rowsAdapter.add(row)
                }
                fragment.handleRecentlyWatchedFlow()
            }
        }
    }
}
