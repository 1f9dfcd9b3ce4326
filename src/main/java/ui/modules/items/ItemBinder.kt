package ui.modules.items

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.audio.ui.TrackClickListener
import app.binding.ContentBinding
import com.symerex.client.connect.core.datasources.ContentData
import position.PositionProvider
import ui.modules.ModulePresenter

/**
 * Presents the items of a module's row (a ModuleAdapter's items) in item views that a subclass
 * creates ([createViewHolder]); each holder keeps the item bound to it, and its card shows a content
 * item's title. A content card opens its content when clicked (TrackClickListener's item kind:
 * the module's binding, the item and its position, from the row's activity). No state is saved
 * and the row has one column.
 */
abstract class ItemBinder : ModulePresenter<Any?, ItemBinder.ItemViewHolder> {

    /** The holder of one item's view and the item bound to it. */
    open class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view), PositionProvider {
        @JvmField
        var item: Any? = null

        /** The card's title (the content item label); null in a card without one. */
        @JvmField
        val title: TextView? = view.findViewById(2131428536)

        /** The item's position in its row, which the card's click reports. */
        override fun currentPosition(): Int = bindingAdapterPosition
    }

    abstract override fun createViewHolder(parent: ViewGroup): ItemViewHolder

    override fun bindViewHolder(data: Any?, viewHolder: ItemViewHolder, activity: Activity?, binding: ContentBinding?) {
        viewHolder.item = data
        viewHolder.title?.text = (data as? ContentData)?.displayTitle
        viewHolder.itemView.setOnClickListener(
            if (data is ContentData && activity != null) TrackClickListener(this, binding, data, viewHolder, activity, 1) else null
        )
    }

    override fun unbindViewHolder(viewHolder: ItemViewHolder) {
        viewHolder.item = null
        viewHolder.title?.text = null
        viewHolder.itemView.setOnClickListener(null)
    }

    override fun hasPersistentState(): Boolean = false

    override fun getColumnsResId(): Int = -1

    override fun onViewRecycled(viewHolder: ItemViewHolder) {
    }
}
