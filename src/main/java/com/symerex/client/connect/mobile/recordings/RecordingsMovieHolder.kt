package com.symerex.client.connect.mobile.recordings

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ContentBinding
import app.dispatch.MovieItem
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.mobile.R
import ui.modules.ModuleCallback
import ui.modules.ModulePresenter

/**
 * Module presenter of one recorded movie (a MovieItem) in the phone's recording lists, on the same
 * tile as [RecordingsViewHolder]: the movie's title and description, its info line when
 * [showInfo], and an actions button. The button asks [actionListener] for action 5; without one
 * the screen ([fragment]) opens the recording's actions (its update 2).
 */
class RecordingsMovieHolder(@JvmField var showInfo: Boolean) : ModulePresenter<Any?, RecyclerView.ViewHolder> {

    /** The screen the rows are in; it hears the rows' action requests. */
    @JvmField
    var fragment: ModuleCallback? = null

    @JvmField
    var actionListener: RecordingActionListener? = RecordingActionListener { action, content ->
        if (action == 5) {
            fragment?.onUpdate(2, content)
        }
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.recording_tile_item, parent, false)
        return RecordingsViewHolder.ViewHolder(itemView)
    }

    override fun bindViewHolder(data: Any?, viewHolder: RecyclerView.ViewHolder, activity: Activity, binding: ContentBinding?) {
        val holder = viewHolder as RecordingsViewHolder.ViewHolder
        val content: ContentData = (data as MovieItem).movie ?: return
        holder.nameText.text = content.getDisplayTitle()
        holder.titleText.text = content.getDescription()
        holder.infoText.visibility = if (showInfo) View.VISIBLE else View.GONE
        holder.actionsButton.visibility = View.VISIBLE
        holder.actionsButton.setOnClickListener { actionListener?.onAction(5, content) }
    }

    override fun unbindViewHolder(viewHolder: RecyclerView.ViewHolder) {
        (viewHolder as RecordingsViewHolder.ViewHolder).actionsButton.setOnClickListener(null)
    }

    override fun hasPersistentState(): Boolean = false

    override fun getColumnsResId(): Int = -1

    /** The module adapter calls this as the row is attached to the window: the bound row keeps its actions. */
    override fun onViewRecycled(viewHolder: RecyclerView.ViewHolder) {
    }
}
