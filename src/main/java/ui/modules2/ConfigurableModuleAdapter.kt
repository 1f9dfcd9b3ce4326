package ui.modules2

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.modules.ModuleRequestInfo
import app.dispatch.CallbackDispatcher2
import ui.modules.ModuleAdapter
import holders.BaseViewHolder
import ui.modules.base.ModuleSource
import app.ui.content.ContentBinder
import app.ui.content.ContentViewHolder

/**
 * A [ModuleSource] showing at most [maxItems] items of a module in a horizontal row, where the
 * limit can be changed. The item adapter is created on the first bind and reused afterwards.
 */
class ConfigurableModuleAdapter<M : ModuleRequestInfo> : ModuleSource() {
	lateinit var mAdapter: ModuleAdapter
	/**
	 * A new value changes shouldShow at once but does not resize an item adapter that is already
	 * built.
	 */
	var maxItems = 15
	val itemFactory = ConfigurableItemFactory()

	override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
		return ConfigurableViewHolder(LayoutInflater.from(parent.context).inflate(2131624230, parent, false))
	}

	override fun hasPersistentState(): Boolean = true

	/**
	 * Binds up to [maxItems] items of the module to the row of the view holder
	 * @param module the module whose items are shown
	 * @param holder the view holder, instantiated by [ConfigurableModuleAdapter.createViewHolder]
	 * @param activity the Activity the module is shown in
	 * @param binding the callbacks handed to the item adapter, if any
	 */
	@Suppress("UNCHECKED_CAST")
	override fun bindViewHolder(
			module: ModuleRequestInfo,
			holder: BaseViewHolder?,
			activity: Activity,
			binding: ModuleSource.ModuleBinding?
	) {
		(holder as ConfigurableViewHolder).let {
			bindModule(module as M, it, activity)
			// Built from the first bound module only. Later binds reuse it with those same items
			// and only replace the callbacks.
			if (!::mAdapter.isInitialized) {
				val items = module.items
				// Caps the list at maxItems: with maxItems 15, 20 items give the first 15 and 4
				// give all 4. subList is a view onto the module's list.
				val subList = items?.subList(0, Math.min(maxItems, items.size))
				ModuleAdapter(subList, activity, null)
						.also { adapter -> mAdapter = adapter }
						.setPresenterSelector(CallbackDispatcher2(itemFactory, 5))
			}
			mAdapter.callbacks = binding
			// The footer is shown on every bind, whatever the item count.
			it.footerView.visibility = View.VISIBLE
			it.recyclerView.swapAdapter(mAdapter, true)
		}
	}

	override fun shouldShow(context: Context, module: ModuleRequestInfo) : Boolean {
		// True only when there are more items than maxItems: with 15, 16 gives true and 15 gives
		// false. Null items give false.
		return module.items?.size?.let { it > maxItems } ?: false
	}

	class ConfigurableViewHolder(panelView: View) : BaseViewHolder(panelView) {
		@JvmField val recyclerView: RecyclerView = panelView.findViewById(2131428308)
		@JvmField val footerView: View = panelView.findViewById(2131428304)

		init {
			// The row's own size does not depend on its items, so item changes need no relayout of
			// the RecyclerView itself.
			recyclerView.setHasFixedSize(true)
			val manager = LinearLayoutManager(panelView.context)
			manager.orientation = LinearLayoutManager.HORIZONTAL
			recyclerView.setLayoutManager(manager)
		}
	}

	/**
	 * Creates the item views of the row
	 */
	class ConfigurableItemFactory : ContentBinder() {
		override fun createViewHolder(cappedView: ViewGroup): RecyclerView.ViewHolder {
			return ContentViewHolder(LayoutInflater.from(cappedView.context)
				.inflate(2131624231, cappedView, false))
		}
	}

}
