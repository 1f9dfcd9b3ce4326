package app.calrarex

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.tv.rows.ActionClickListener
import com.symerex.client.connect.core.datasources.ContentData

/**
 * The holder of an episode in a series' episode list; a click on it tells [listener] action 4 with
 * its episode (app.tv.rows.ActionClickListener's last kind).
 */
class SeriesEpisodeHolder(itemView: View, @JvmField val listener: Listener) : RecyclerView.ViewHolder(itemView) {

    /** Told the action asked for an episode. */
    fun interface Listener {
        fun onItemAction(action: Int, episode: ContentData)
    }

    fun bind(episode: ContentData) {
        itemView.setOnClickListener(ActionClickListener(4, this, episode))
    }
}
