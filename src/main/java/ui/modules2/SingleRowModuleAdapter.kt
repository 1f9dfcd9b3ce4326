package ui.modules2

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.modules.ModuleRequestInfo
import com.symerex.client.connect.core.R
import app.dispatch.CallbackDispatcher2
import ui.modules.ModuleAdapter
import holders.BaseViewHolder
import ui.modules.base.ModuleSource
import ui.modules.items.ContentPresenterSelector

/**
 * A [ModuleSource] showing all items of a module in a single horizontal row.
 * @see ModuleSource
 * @see ContentPresenterSelector
 */
class SingleRowModuleAdapter<M : ModuleRequestInfo> : ModuleSource() {
	val subAdapter = ContentPresenterSelector()

	override fun createViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder {
		return SingleRowViewHolder(LayoutInflater.from(parent.context).inflate(2131624209, parent, false))
	}

	override fun hasPersistentState(): Boolean = true

	/**
	 * Binds the module items to the row of the view holder
	 * @param module: the module whose items are shown, if any
	 * @param holder: a view holder, instantiated by [SingleRowModuleAdapter.createViewHolder]
	 * @param binding: the callbacks handed to the item adapter, if any
	 */
	override fun bindViewHolder(
		module: ModuleRequestInfo?,
		holder: BaseViewHolder?,
		activity: Activity?,
		binding: ModuleSource.ModuleBinding?
	) {
		(holder as SingleRowViewHolder).let {
			bindModule(module, it, activity)
			// A new item adapter is built on every bind, so items and callbacks always follow the
			// module being bound.
			val itemAdapter = ModuleAdapter(module?.items, activity, null)
			itemAdapter.setPresenterSelector(CallbackDispatcher2(subAdapter, 5))
			itemAdapter.callbacks = binding
			// Passing true removes and recycles the views of the previous adapter instead of
			// keeping them for the new one.
			it.recyclerView.swapAdapter(itemAdapter, true)
		}
	}

	override fun shouldShow(context: Context, module: ModuleRequestInfo?): Boolean {
		// Always false, whatever items the module holds.
		return false
	}

	class SingleRowViewHolder(panelView: View) : BaseViewHolder(panelView) {
		@JvmField val recyclerView: RecyclerView = panelView.findViewById(2131427551)

		override fun getTitleView(): TextView? = itemView.findViewById(R.id.module_panel_title)

		init {
			val manager = LinearLayoutManager(panelView.context)
			// Horizontal, so all items of the module form one scrolling row.
			manager.orientation = LinearLayoutManager.HORIZONTAL
			recyclerView.setLayoutManager(manager)
		}
	}

}
