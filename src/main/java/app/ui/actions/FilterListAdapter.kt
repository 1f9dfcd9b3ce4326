package app.ui.actions

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.content.ContentHandler
import com.symerex.client.connect.core.epg.EpgFavoriteStore

/**
 * The filters of the live guide's filter sheet, one row each with the filter's name. Choosing a
 * row makes it the store's current filter and hands it to [callback].
 */
class FilterListAdapter(
    private val store: EpgFavoriteStore,
    private val callback: ContentHandler
) : RecyclerView.Adapter<FilterListAdapter.FilterViewHolder>() {

    class FilterViewHolder(@JvmField val label: TextView) : RecyclerView.ViewHolder(label)

    override fun getItemCount(): Int = store.getAvailableFilters().size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val label = TextView(parent.context)
        label.isFocusable = true
        label.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT
        )
        return FilterViewHolder(label)
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val filter = store.getAvailableFilters()[position]
        holder.label.text = filter.display_name
        holder.label.isSelected = filter == store.currentFilter
        holder.label.setOnClickListener {
            store.currentFilter = filter
            callback.accept(filter)
        }
    }
}
