package app.calrarex

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.content.ClickHandler

/**
 * The holder of a series item card: a click on the card tells [callback] action 1 (open the
 * series; app.content.ClickHandler's default kind).
 */
class SeriesItemHolder(itemView: View, @JvmField val callback: Callback) : RecyclerView.ViewHolder(itemView) {

    /** Told the card's actions: the action and the item it concerns, null for the card's own. */
    fun interface Callback {
        fun onAction(action: Int, data: Any?)
    }

    init {
        itemView.setOnClickListener(ClickHandler(this, 17))
    }
}
