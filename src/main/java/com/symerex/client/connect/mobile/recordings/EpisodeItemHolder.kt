package com.symerex.client.connect.mobile.recordings

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.tv.rows.ActionClickListener
import com.symerex.client.connect.core.datasources.ContentData

/**
 * The holder of an episode item; a click on it tells [listener] action 2 with its episode
 * (app.tv.rows.ActionClickListener kind 3).
 */
class EpisodeItemHolder(itemView: View, @JvmField var listener: Listener?) : RecyclerView.ViewHolder(itemView) {

    /** Told the action asked for an episode. */
    fun interface Listener {
        fun onItemAction(action: Int, episode: ContentData)
    }

    fun bind(episode: ContentData) {
        itemView.setOnClickListener(ActionClickListener(3, this, episode))
    }
}
