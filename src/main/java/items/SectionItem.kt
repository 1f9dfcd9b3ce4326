package items

import androidx.recyclerview.widget.RecyclerView
import ui.modules.ModuleEntry
import ui.modules.ModulePresenter

/**
 * The module entry of one content section of a screen: the section, and the presenter picked for
 * it that renders the section's row.
 */
class SectionItem<S, P : ModulePresenter<S, out RecyclerView.ViewHolder>>(section: S, presenter: P) :
    ModuleEntry<S, P>(section, presenter)
