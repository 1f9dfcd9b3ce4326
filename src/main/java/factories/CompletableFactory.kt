package factories

import androidx.recyclerview.widget.RecyclerView
import selectors.PresenterSelector
import ui.modules.ModuleEntry
import ui.modules.ModulePresenter

/**
 * Kind 5 (the one kind callers use): picks for each module of an adapter the presenter that the
 * module's [ModuleEntry] carries, so every entry is rendered by its own presenter
 * (SingleModuleAdapter).
 */
class CompletableFactory(@JvmField val kind: Int) : PresenterSelector {

    override fun getPresenter(item: Any?): ModulePresenter<Any?, RecyclerView.ViewHolder> {
        return (item as ModuleEntry<*, *>).presenter as ModulePresenter<Any?, RecyclerView.ViewHolder>
    }
}
