package app.ui.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * What the content binders (app.ui.binders) reach on a card's view holder: the views they fill
 * from a ContentData item. A holder without one of these views returns null, and the binder
 * skips that part.
 */
interface ContentItemHolder {
    /** The view the item's image (poster, logo) is loaded into. */
    fun getIconView(): ImageView?

    /** The view that shows the item's title. */
    fun getTitleView(): TextView?

    /** The button of an action-button item, or null for cards that have none. */
    fun actionView(): View? = null

    /**
     * The view behind the card that takes the item's image as its wallpaper (ImageBinder's
     * WallpaperFilter sets it as the view's background), or null for cards that have none.
     */
    fun wallpaperSource(): View? = null
}
