package rows

import androidx.leanback.widget.ArrayObjectAdapter

/** Told when a guide row's slots have loaded into its adapter, so the screen can redraw the row. */
fun interface AdRowCallback {

    fun onSlotsLoaded(channelId: String, adapter: ArrayObjectAdapter)
}
