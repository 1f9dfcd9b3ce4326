/*
 * Binds wallpaper-style tiles by loading the item's image into the icon view through a Fresco
 * request, with placeholders, wallpaper aspect and a WallpaperFilter fed by the holder's wallpaper
 * source. It then runs common binding and metadata binding. The empty bindImage override keeps the
 * base image step from loading anything.
 */
package app.ui.binders

import android.app.Activity
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.binding.ContentBinding
import app.ui.holders.ContentItemHolder
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.FrescoImage
import com.symerex.client.connect.core.util.WallpaperFilter

class ImageBinder<T> : BaseBinder<T>() where T : RecyclerView.ViewHolder, T : ContentItemHolder {
    override fun bindItem(data: ContentData, holder: T, activity: Activity, loggingDecorator: ContentBinding) {
        val view = holder.getIconView()
        if (view != null) {
            val request = FrescoImage.FrescoImageRequest(view)
            request.setContent(data)
            request.setPlaceholders(2131492877, 2131492876)
            request.aspect = FrescoImage.ImageAspect.WALLPAPER
            request.processor = WallpaperFilter(holder.wallpaperSource(), false)
            request.load()
        }
        super.bindCommon(data, holder, activity, loggingDecorator)
        // The cast requires every holder bound here to also be a MetadataBinder.MetadataHolder, or
        // it throws ClassCastException.
        MetadataBinder.bind(data, holder as MetadataBinder.MetadataHolder)
    }

    override fun bindImage(view: ImageView?, data: ContentData) {
        return
    }
}
