package app.mediasession

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.modules.ModuleLink
import app.tv.rows.ActionClickListener

/**
 * The holder of a module link; a click on it makes its link the only selected one of [controller]
 * (app.tv.rows.ActionClickListener kind 1). Without a controller the click does nothing.
 */
class ModuleLinkHolder(itemView: View, @JvmField var controller: Controller?) : RecyclerView.ViewHolder(itemView) {

    /** Keeps the selection of the module links it controls. */
    class Controller {
        @JvmField
        val selection = Selection()
    }

    /** The ids of the selected module links. */
    class Selection {
        private val ids = LinkedHashSet<String>()

        fun clear() = ids.clear()

        fun select(id: String) {
            ids.add(id)
        }

        fun isSelected(id: String): Boolean = ids.contains(id)
    }

    fun bind(link: ModuleLink) {
        itemView.setOnClickListener(ActionClickListener(1, this, link))
    }
}
