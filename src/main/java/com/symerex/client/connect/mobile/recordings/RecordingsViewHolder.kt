package com.symerex.client.connect.mobile.recordings

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.ContentBinding
import app.dispatch.CatchupItem
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.mobile.R
import com.symerex.client.connect.mobile.menu.ActionClickListener
import ui.modules.ModuleCallback
import ui.modules.ModulePresenter

/**
 * Module presenter of one recorded episode (a CatchupItem) in the phone's recording lists: the
 * episode's title and description, and an actions button. [showSeriesActions] offers the actions
 * of the whole series, [showDeleteAction] those of a deleted recording; [showEpisodeCount] keeps
 * the count line. The actions button asks [actionListener] for action 5; without one the screen
 * ([fragment]) opens the recording's actions (its update 2).
 */
class RecordingsViewHolder(@JvmField var showSeriesActions: Boolean = false) : ModulePresenter<Any?, RecyclerView.ViewHolder> {

    @JvmField
    var showEpisodeCount: Boolean = true

    @JvmField
    var showDeleteAction: Boolean = false

    /** The screen the rows are in; it hears the rows' action requests. */
    @JvmField
    var fragment: ModuleCallback? = null

    @JvmField
    var actionListener: RecordingActionListener? = RecordingActionListener { action, content ->
        if (action == 5) {
            fragment?.onUpdate(2, content)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameText: TextView = itemView.findViewById(R.id.recording_tile_name_text)
        val titleText: TextView = itemView.findViewById(R.id.recording_tile_title_text)
        val infoText: TextView = itemView.findViewById(R.id.recording_tile_info_text)
        val actionsButton: View = itemView.findViewById(R.id.recording_tile_secondary_button)
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.recording_tile_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun bindViewHolder(data: Any?, viewHolder: RecyclerView.ViewHolder, activity: Activity, binding: ContentBinding?) {
        val holder = viewHolder as ViewHolder
        val content: ContentData = (data as CatchupItem).episode ?: return
        holder.nameText.text = content.getDisplayTitle()
        holder.titleText.text = content.getDescription()
        holder.infoText.visibility = if (showEpisodeCount) View.VISIBLE else View.GONE
        // Series rows and deleted rows both have actions; plain episode rows of a series screen
        // only play.
        holder.actionsButton.visibility = if (showSeriesActions || showDeleteAction) View.VISIBLE else View.GONE
        holder.actionsButton.setOnClickListener(ActionClickListener(1, this, content))
    }

    override fun unbindViewHolder(viewHolder: RecyclerView.ViewHolder) {
        (viewHolder as ViewHolder).actionsButton.setOnClickListener(null)
    }

    override fun hasPersistentState(): Boolean = false

    override fun getColumnsResId(): Int = -1

    /** The module adapter calls this as the row is attached to the window: the bound row keeps its actions. */
    override fun onViewRecycled(viewHolder: RecyclerView.ViewHolder) {
    }
}
