package app.images

import android.net.Uri
import android.widget.ImageView
import com.facebook.drawee.backends.pipeline.Fresco
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.FrescoImage

/** Shows contents' posters in image views, through the image service. */
class PosterLoader {

    /**
     * Shows [content]'s poster in [view] when the image is already in the memory cache; false,
     * with nothing shown, when it is not (or the content has no poster).
     */
    fun loadFromCache(view: ImageView, content: ContentData): Boolean {
        val request = posterRequest(view, content)
        val url = request.resolveUrl()
        if (url.isEmpty() || !Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(url))) {
            return false
        }
        request.load()
        return true
    }

    /** Loads [content]'s poster into [view]. */
    fun load(view: ImageView, content: ContentData) {
        posterRequest(view, content).load()
    }

    private fun posterRequest(view: ImageView, content: ContentData): FrescoImage.FrescoImageRequest {
        val request = FrescoImage.FrescoImageRequest(view)
        request.setContent(content)
        request.aspect = FrescoImage.ImageAspect.POSTER
        return request
    }
}
