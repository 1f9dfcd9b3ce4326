package presenters

import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.symerex.client.connect.core.datasources.ContentData

/**
 * Presents one item of a section (of type [T]) as a focusable tile showing the content's title.
 */
open class ContentPresenter<T> : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = TextView(parent.context)
        view.isFocusable = true
        view.isClickable = true
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        val view = viewHolder.view as TextView
        view.text = if (item is ContentData) item.title else item?.toString()
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        (viewHolder.view as TextView).text = null
    }
}
