/*
 * Holds an ItemPresenter built with a null argument and a SizeProvider of 260. Its bindItem takes
 * nullable arguments but throws NullPointerException on every call, whatever it is given.
 */
package app.ui.binders

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import app.binding.ContentBinding
import app.binding.ItemPresenter
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.SizeProvider

class PlaceholderBinder : AbstractBinder() {
    val presenter: ItemPresenter = ItemPresenter(null)
    val sizeProvider = SizeProvider(260)

    override fun bindItem(
        data: ContentData?,
        holder: RecyclerView.ViewHolder?,
        activity: Activity?,
        loggingDecorator: ContentBinding?
    ) {
        throw NullPointerException()
    }
}
