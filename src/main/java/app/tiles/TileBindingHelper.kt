package app.tiles

import android.view.View
import android.widget.TextView
import app.badge.CardViews
import app.badge.ContentActionListener
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.controller.ControllerListener
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.util.ImageSelector

/**
 * Binds content to a tile's views ([CardViews]) and holds what every tile of one presenter
 * shares: the [listener] told when a tile is clicked and the [imageCallback] of the tiles' image
 * requests.
 */
class TileBindingHelper(val listener: ContentActionListener?) {

    /** Logs a tile image that could not be loaded; shared by all image requests of the tiles. */
    val imageCallback: ControllerListener<Any> = object : BaseControllerListener<Any>() {
        override fun onFailure(id: String, throwable: Throwable) {
            Logger2.getInstance().warn(TAG, "Tile image failed to load: {}", throwable.message)
        }
    }

    /**
     * Fills the tile: the title (only when [showTitle] is set; the title view is hidden
     * otherwise), the parent title as subtitle, the rating as badge, the description in the
     * timestamp view and the content's logo as thumbnail. Views whose text is empty are hidden,
     * so a recycled tile shows nothing of the content it held before.
     */
    fun bindTile(views: CardViews, data: ContentData?, showTitle: Boolean) {
        setText(views.getTitle(), if (showTitle) data?.getDisplayTitle() else null)
        setText(views.getSubtitle(), data?.parentTitle)
        setText(views.getBadge(), data?.rating)
        setText(views.getTimestamp(), data?.description)
        val logoUrl = if (data != null) ImageSelector.getImageUrl(data, "logo") else null
        views.getThumbnail().setImageURI(logoUrl)
        views.getThumbnail().visibility = if (logoUrl.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
    }

    private fun setText(view: TextView, text: String?) {
        view.text = text
        view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    companion object {
        const val TAG = "TileBindingHelper"
    }
}
