package selectors

import androidx.recyclerview.widget.RecyclerView
import ui.modules.ModulePresenter

/**
 * Picks the [ModulePresenter] that renders a module of a [ui.modules.ModuleAdapter].
 */
fun interface PresenterSelector {
    fun getPresenter(item: Any?): ModulePresenter<Any?, RecyclerView.ViewHolder>
}
