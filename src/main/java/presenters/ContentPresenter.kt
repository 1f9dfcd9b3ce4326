package presenters

import android.view.ViewGroup
import android.widget.TextView
import com.symerex.client.connect.core.datasources.ContentData

/**
 * Presents one item of a section (of type [T]) as a focusable, clickable tile showing the content's
 * title; an item that is not content shows as its text.
 */
open class ContentPresenter<T> : content.ContentPresenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder =
        super.onCreateViewHolder(parent).also { it.view.isClickable = true }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        if (item is ContentData) {
            super.onBindViewHolder(viewHolder, item)
        } else {
            (viewHolder.view as TextView).text = item?.toString()
        }
    }
}
