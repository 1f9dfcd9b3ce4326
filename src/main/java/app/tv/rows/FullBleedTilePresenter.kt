/*
 * Binds ContentData to full-width featured tiles. onBindViewHolder hands the holder, the item and
 * showTitle to a TileBindingHelper, loads the item's wallpaper image into the tile, and sets a
 * TileClickListener that carries the item, the helper and source. showTitle and source are
 * presenter-wide, so once a caller sets them they apply to every tile bound afterwards. The holder
 * looks up its views once and exposes them through the CardViews getters.
 */
package app.tv.rows

import com.symerex.client.connect.tv.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.facebook.drawee.view.SimpleDraweeView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.util.FrescoImage
import com.symerex.client.connect.core.util.ImageSelector
import app.badge.CardViews
import app.badge.ContentActionListener
import app.tiles.TileBindingHelper
import app.tiles.TileClickListener

/**
 * Presenter for full-width horizontal tiles, used in the Featured Row.
 *
 *
 * Responsible for binding item data to the right view components and registering relevant
 * interactivity callbacks.
 */
class FullBleedTilePresenter(callbacks: ContentActionListener) : Presenter() {

    /**
     * Built once from the constructor callbacks; it supplies the image callback and the listener
     * check used on each bind.
     */
    private val helper: TileBindingHelper

    /**
     * Passed to the binding helper to control how the title is displayed.
     */
    var showTitle: Boolean = false

    /**
     * Name of the content source, passed to the tile click listener.
     */
    var source: String? = null

    init {
        this.helper = TileBindingHelper(callbacks)
    }

    /**
     * The view is inflated with AppManager.context and is not attached to parent here; the
     * returned holder's view is added by the caller.
     */
    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val view = LayoutInflater.from(AppManager.context)
            .inflate(R.layout.tv_featured_tile, parent, false)
        return FullBleedTileViewHolder(view)
    }

    override fun onBindViewHolder(holder: Presenter.ViewHolder, item: Any) {
        if (item is ContentData) {
            val viewHolder = holder as FullBleedTileViewHolder
            val data = item as ContentData?
            helper.bindTile(viewHolder, data, showTitle)

            // The wallpaper loads only when the item has a wallpaper image and the layout has the
            // view; otherwise a warning is logged and the image view keeps what it showed before.
            val wallpaper = ImageSelector.findImage(data, "wallpaper")
            val imageView = viewHolder.wallpaper
            if (wallpaper != null && imageView != null) {
                val request = FrescoImage.FrescoImageRequest(imageView)
                request.setImage(wallpaper)
                request.setRequestCount(1)
                request.aspect = FrescoImage.ImageAspect.WALLPAPER
                // The helper's image callback is the request listener, so load results go back to
                // the binding helper.
                request.listener = helper.imageCallback
                request.load()
            } else {
                Logger2.getInstance().warn("g", "Full bleed Tile item doesn't have Wallpaper image asset!")
            }

            val rootView = viewHolder.root
            // A click listener is set only when the root exists and the helper has a listener;
            // otherwise any listener set by an earlier bind stays on the recycled root.
            if (rootView != null && helper.listener != null) {
                rootView.setOnClickListener(
                    TileClickListener(
                        data,
                        helper,
                        source
                    )
                )
            }
        } else {
            // Non-ContentData items are only logged, so the holder's views stay as they were last
            // bound.
            Logger2.getInstance().warn("N", "Item is not of ContentData type!")
        }
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {

    }

    /**
     * Full tile view holder, one instance will be allocated per tile, and the associated widgets
     * will be modified for every data item.
     */
    class FullBleedTileViewHolder(view: View) : Presenter.ViewHolder(view), CardViews {

        internal val wallpaper: SimpleDraweeView
        internal val root: View
        internal val logo: SimpleDraweeView
        internal val titleView: TextView
        internal val subtitleView: TextView
        internal val descriptionView: TextView
        internal val ratingView: TextView

        /**
         * All lookups happen here, once per holder, so binding reuses the same widgets for each
         * item.
         */
        init {
            root = view.findViewById(R.id.image_container)
            logo = view.findViewById(R.id.logo_overlay_image_view)
            titleView = view.findViewById(R.id.title_overlay_text_view)
            subtitleView = view.findViewById(R.id.subtitle_overlay_text_view)
            descriptionView = view.findViewById(R.id.description_overlay_text_view)
            ratingView = view.findViewById(R.id.r_overlay_text_view)
            wallpaper = view.findViewById(R.id.wallpaper_image_view)
        }

        override fun getContainer(): View {
            return root
        }

        override fun getTitle(): TextView {
            return subtitleView
        }

        override fun getThumbnail(): SimpleDraweeView {
            return logo
        }

        override fun getBadge(): TextView {
            return ratingView
        }

        override fun getSubtitle(): TextView {
            return titleView
        }

        override fun getTimestamp(): TextView {
            return descriptionView
        }
    }
}
