package app.browse

import androidx.leanback.widget.ArrayObjectAdapter

/**
 * An item to be added to a browse adapter; SwitchTask kind 12 adds it once, leaving an adapter
 * that already holds it unchanged.
 */
class AddItemAction(@JvmField val adapter: ArrayObjectAdapter, @JvmField val item: Any)
