package app.tv.selector

import androidx.leanback.widget.ListRow

/**
 * Finds where an item stands in a row of tiles.
 */
object RowItemLocator {

    /** The item's position in the row's adapter (compared with equals), or -1 when absent. */
    @JvmStatic
    fun positionOf(item: Any?, row: ListRow?): Int {
        val adapter = row?.adapter ?: return -1
        for (i in 0 until adapter.size()) {
            if (adapter.get(i) == item) {
                return i
            }
        }
        return -1
    }
}
