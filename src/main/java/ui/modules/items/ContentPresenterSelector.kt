package ui.modules.items

import android.view.LayoutInflater
import android.view.ViewGroup

/**
 * Presents each item of a module shown in one horizontal row (SingleRowModuleAdapter) in the
 * module item card, the card the capped row of LimitedRowModuleAdapter shows too.
 */
class ContentPresenterSelector : ItemBinder() {

    override fun createViewHolder(parent: ViewGroup): ItemBinder.ItemViewHolder {
        return ItemBinder.ItemViewHolder(LayoutInflater.from(parent.context).inflate(2131624213, parent, false))
    }
}
