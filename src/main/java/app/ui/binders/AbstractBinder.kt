package app.ui.binders

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import app.binding.ContentBinding
import com.symerex.client.connect.core.datasources.ContentData

/** Binds a content item, when there is one, to a view holder. */
abstract class AbstractBinder {

    abstract fun bindItem(
        data: ContentData?,
        holder: RecyclerView.ViewHolder?,
        activity: Activity?,
        loggingDecorator: ContentBinding?
    )
}
