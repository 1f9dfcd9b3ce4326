package rows

import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.leanback.widget.Presenter
import androidx.recyclerview.widget.RecyclerView
import app.modules.ModuleRequestInfo

/**
 * Shows a screen's section rows, one list entry per row: each of the section's items made and
 * bound by the row's presenter, side by side for a horizontal section, else one under the other.
 * A click on an item goes to the section's click listener. The screen adds its rows to [rows] and
 * then calls [notifyChanged].
 */
class SectionsAdapter(private val rows: List<SectionRow<*, *>>) : RecyclerView.Adapter<SectionsAdapter.RowHolder>() {

    class RowHolder(val scroller: HorizontalScrollView, val items: LinearLayout) : RecyclerView.ViewHolder(scroller)

    override fun getItemCount(): Int = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        val scroller = HorizontalScrollView(parent.context)
        val items = LinearLayout(parent.context)
        scroller.addView(items)
        return RowHolder(scroller, items)
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val row = rows[position]
        val section = row.section
        val presenter = row.presenter as Presenter
        holder.items.removeAllViews()
        holder.items.orientation = if (section.isHorizontal) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
        val items = (section as? ModuleRequestInfo)?.items.orEmpty()
        for (item in items) {
            val itemHolder = presenter.onCreateViewHolder(holder.items)
            presenter.onBindViewHolder(itemHolder, item)
            itemHolder.view.setOnClickListener { section.clickListener?.onItemClicked(item) }
            holder.items.addView(itemHolder.view)
        }
    }

    /** Redraws every row: the rows of [rows] may have been added, removed or changed. */
    fun notifyChanged() {
        notifyDataSetChanged()
    }
}
