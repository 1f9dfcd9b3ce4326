/*
 * Shared binding for list presenters whose items are ContentData shown in a ContentViewHolder. It
 * overrides only bindItem. That method sets the accessibility text from the first label, then
 * defers to a LogoBinder. Unlike ContentAdapter, it does not cache the item size.
 */
package app.ui.content

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import app.ui.binders.LogoBinder
import com.symerex.client.connect.core.datasources.ContentData
import app.binding.ContentBinding
import ui.modules.BasePresenter

abstract class ContentBinder : BasePresenter() {

    val delegate = LogoBinder<ContentViewHolder>()

    override fun bindItem(
        paramObj: Any,
        viewHolder: RecyclerView.ViewHolder?,
        activity: Activity,
        loggingDecorator: ContentBinding
    ) {
        // Both casts throw on a mismatched type or a null holder. labels must be non-empty below.
        val data = paramObj as ContentData
        val holder = viewHolder as ContentViewHolder
        
        holder.container?.let { container ->
            container.contentDescription = data.labels[0]
        }

        delegate.bind(data, holder, activity, loggingDecorator)
    }
}
