/*
 * Inflates a fixed item layout into ContentViewHolder and binds ContentData into it. Each bind
 * sets the item's accessibility text from the first label and measures the holder's size once per
 * holder. It then hands the remaining work to a LogoBinder delegate.
 */
package app.ui.content

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binders.LogoBinder
import com.symerex.client.connect.core.datasources.ContentData
import app.binding.ContentBinding
import ui.modules.BasePresenter

class ContentAdapter : BasePresenter() {

    /**
     * One delegate serves every holder this adapter binds.
     */
    val delegate = LogoBinder<ContentViewHolder>()

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        val view = inflater.inflate(2131624229, parent, false)
        return ContentViewHolder(view)
    }

    override fun bindItem(
        paramObj: Any,
        viewHolder: RecyclerView.ViewHolder?,
        activity: Activity,
        loggingDecorator: ContentBinding
    ) {
        // A null holder, or an object of another type, makes these casts throw.
        val data = paramObj as ContentData
        val holder = viewHolder as ContentViewHolder
        
        holder.container?.let { container ->
            container.contentDescription = data.labels[0]
        }

        // Compute the size once and keep it on the holder
        if (holder.cachedSize == -1) {
            // A holder keeps its value across rebinds, even to other data. A result of 0, from an
            // unmeasured view with no fixed thumbnail width, counts as computed and is never
            // retried.
            holder.cachedSize = holder.computeSize()
        }

        delegate.bind(data, holder, activity, loggingDecorator)
    }

    override fun getColumnsResId(): Int = 2131493011
}
