package ui.modules.items

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ContentBinding
import ui.modules.ModulePresenter

/**
 * Presents the items of a module's row (a ModuleAdapter's items) in item views that a subclass
 * creates ([createViewHolder]); each holder keeps the item bound to it. No state is saved and the
 * row has one column.
 */
abstract class ItemBinder : ModulePresenter<Any?, ItemBinder.ItemViewHolder> {

    /** The holder of one item's view and the item bound to it. */
    open class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @JvmField
        var item: Any? = null
    }

    abstract override fun createViewHolder(parent: ViewGroup): ItemViewHolder

    override fun bindViewHolder(data: Any?, viewHolder: ItemViewHolder, activity: Activity?, binding: ContentBinding?) {
        viewHolder.item = data
    }

    override fun unbindViewHolder(viewHolder: ItemViewHolder) {
        viewHolder.item = null
    }

    override fun hasPersistentState(): Boolean = false

    override fun getColumnsResId(): Int = -1

    override fun onViewRecycled(viewHolder: ItemViewHolder) {
    }
}
