/*
 * Replaces the base image step with a Fresco logo load, putting the item's image into the given
 * view with logo aspect and its own placeholders. The rest of binding stays with BaseBinder.
 */
package app.ui.binders

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.ui.holders.ContentItemHolder
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.FrescoImage

class LogoBinder<T> : BaseBinder<T>() where T : RecyclerView.ViewHolder, T : ContentItemHolder {
    override fun bindImage(view: ImageView?, data: ContentData) {
        val request = FrescoImage.FrescoImageRequest(view)
        request.setContent(data)
        request.setPlaceholders(2131492972, 2131492971)
        request.aspect = FrescoImage.ImageAspect.LOGO
        request.load()
    }
}
