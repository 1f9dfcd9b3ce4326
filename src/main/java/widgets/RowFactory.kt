package widgets

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.Presenter

/** Builds the rows of a details screen. */
object RowFactory {

    /** A row without a header showing [items], in order, each through [presenter]. */
    @JvmStatic
    fun createRow(items: List<*>, presenter: Presenter): ListRow {
        val adapter = ArrayObjectAdapter(presenter)
        adapter.addAll(0, items)
        return ListRow(adapter)
    }
}
