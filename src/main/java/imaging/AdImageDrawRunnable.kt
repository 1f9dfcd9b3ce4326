package imaging

import android.view.View
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.symerex.client.connect.tv.hpt.ui.AdCarouselAdapter

/**
 * Shows an ad's title image once Fresco has set it: the view takes the image's aspect ratio (when
 * the image's size is known) and replaces the fallback title text.
 */
class AdImageDrawRunnable(
    private val imageInfo: ImageInfo?,
    private val imageView: SimpleDraweeView,
    private val holder: AdCarouselAdapter.AdViewHolder
) : Runnable {

    override fun run() {
        val info = imageInfo
        if (info != null && info.width > 0 && info.height > 0) {
            imageView.aspectRatio = info.width.toFloat() / info.height
        }
        holder.mainImage.visibility = View.VISIBLE
        holder.fallbackTitle.visibility = View.GONE
    }
}
