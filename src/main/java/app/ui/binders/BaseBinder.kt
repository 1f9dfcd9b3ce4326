package app.ui.binders

import android.app.Activity
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.binding.ContentBinding
import app.modules.ModuleRequestInfo
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import app.ui.holders.ContentItemHolder
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.FrescoImage

/**
 * Binds a ContentData item to a card holder: the presenters hand each item to [bind]. By default
 * the image goes into the holder's icon view ([bindImage]) and the common views are filled by
 * [bindCommon]; subclasses change the image request or bind their own views.
 */
abstract class BaseBinder<T> where T : RecyclerView.ViewHolder, T : ContentItemHolder {

    fun bind(data: ContentData, holder: T, activity: Activity, loggingDecorator: ContentBinding) {
        bindItem(data, holder, activity, loggingDecorator)
    }

    open fun bindItem(data: ContentData, holder: T, activity: Activity, loggingDecorator: ContentBinding) {
        bindImage(holder.getIconView(), data)
        bindCommon(data, holder, activity, loggingDecorator)
    }

    /** Loads the item's poster into view; a null view loads nothing. */
    open fun bindImage(view: ImageView?, data: ContentData) {
        if (view == null) {
            return
        }
        val request = FrescoImage.FrescoImageRequest(view)
        request.setContent(data)
        request.load()
    }

    /** Shows the item's title (or name) in the holder's title view, when it has one. */
    fun bindCommon(data: ContentData, holder: T, activity: Activity, loggingDecorator: ContentBinding) {
        holder.getTitleView()?.text = data.displayTitle
    }

    companion object {
        /**
         * Records where the user chose [data], as the referrer of what opens next: the module it
         * was shown in ([requestInfo]: its title, query and layout; null outside a module) and its
         * 0-based [position] in that module.
         */
        @JvmStatic
        fun bind(data: ContentData, requestInfo: ModuleRequestInfo?, binding: ContentBinding?, position: Int) {
            val referrer = Logger2.getInstance().referrerInfo
            referrer.ReferrerCategory = ContentInfo.ReferrerCategoryType.IN_APP.getValue()
            referrer.ReferrerSourceTitle = requestInfo?.fallbackTitle ?: requestInfo?.pageName
            referrer.ReferrerSourceQuery = requestInfo?.fullSearchQuery
            referrer.ReferrerSourceTemplateId = requestInfo?.layoutStyle
            referrer.ReferrerSourceListItemPosition = (position + 1).toString()
        }
    }
}
