package app.tv.filter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import com.symerex.client.connect.core.epg.EpgFavoriteStore

/**
 * Presents the filtered live guide's category header row: the name of the selected filter, shown
 * while the row is [CategoryRow.visible] (the guide hides it while inline details are open).
 */
class CategoryRowPresenter : RowPresenter() {

    /** The header row at the top of the filtered guide. */
    class CategoryRow(header: HeaderItem?) : Row(header) {
        /** Whether the category name shows; the guide clears it while details are open. */
        @JvmField
        var visible = true

        /** The guide's filter state, whose selected filter names the category. */
        @JvmField
        var store: EpgFavoriteStore? = null
    }

    init {
        // The row is a title, not a list of cards: nothing in it takes focus.
        selectEffectEnabled = false
    }

    override fun createRowViewHolder(parent: ViewGroup): ViewHolder {
        val title = TextView(parent.context)
        title.isFocusable = false
        return ViewHolder(title)
    }

    override fun isUsingDefaultSelectEffect(): Boolean = false

    override fun onBindRowViewHolder(vh: ViewHolder, item: Any) {
        super.onBindRowViewHolder(vh, item)
        val row = item as CategoryRow
        val title = vh.view as TextView
        title.text = row.store?.currentFilter?.display_name
        title.visibility = if (row.visible) View.VISIBLE else View.GONE
    }

    override fun onUnbindRowViewHolder(vh: ViewHolder) {
        (vh.view as TextView).text = null
        super.onUnbindRowViewHolder(vh)
    }
}
