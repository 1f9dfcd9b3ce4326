/*
 * Binds action-button items, using the label from the item's action as both button text and
 * accessibility description. Common binding runs only when the action view is a LocalizedButton.
 * Other item types just log a warning. Every item's view is tagged with its id, whatever its type.
 */
package app.ui.binders

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import app.binding.ContentBinding
import app.ui.holders.ContentItemHolder
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.ui.LocalizedButton

public class ActionButtonBinder<T> : BaseBinder<T>() where T : RecyclerView.ViewHolder, T : ContentItemHolder {
    override fun bindItem(data: ContentData, holder: T, activity: Activity, loggingDecorator: ContentBinding) {
        if (ContentData.Type.ACTION_BUTTON == data.type) {
            val buttonText = data.getAction()?.label
            if (holder.actionView() is LocalizedButton) {
                (holder.actionView() as LocalizedButton).setText(buttonText)
                super.bindCommon(data, holder, activity, loggingDecorator)
            }
            holder.actionView()?.contentDescription = buttonText
        } else {
            Logger2.getInstance().warn("a", "Item is not of Action Button type or empty!")
        }
        holder.itemView.setTag(data.id)
    }
}
