package app.content

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.ContentBinding
import app.navigation.ContentNavigator
import com.symerex.client.connect.core.datasources.ContentData

/**
 * The click on a content row of [renderer]: opens the row's content ([contentData], of the bound
 * [item] in [holder], with its module's [binding]) from [activity].
 */
class ContentItemClickListener(
    val renderer: ContentItemRenderer,
    val contentData: ContentData,
    val binding: ContentBinding,
    val holder: RecyclerView.ViewHolder,
    val item: Any?,
    val activity: Activity
) : View.OnClickListener {

    override fun onClick(v: View) {
        ContentNavigator.openContent(activity, contentData, null)
    }
}
