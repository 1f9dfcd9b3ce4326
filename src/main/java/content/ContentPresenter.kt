package content

import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.symerex.client.connect.core.datasources.ContentData

/**
 * Presents content as cards showing the content's title. A card is bound through [bindContent],
 * also to show it again once the content's recording status has changed.
 */
open class ContentPresenter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = TextView(parent.context)
        view.isFocusable = true
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        if (item is ContentData) {
            bindContent(item, viewHolder)
        }
    }

    /** Shows [content] on the card of [viewHolder]. */
    open fun bindContent(content: ContentData, viewHolder: ViewHolder) {
        (viewHolder.view as TextView).text = content.title
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        (viewHolder.view as TextView).text = null
    }
}
