package app.badge

import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView

/**
 * Provides access to UI elements on a content card
 */
interface CardViews {
    /**
     * Gets the main container view of the card
     */
    fun getContainer(): View

    /**
     * Gets the thumbnail image element
     */
    fun getThumbnail(): SimpleDraweeView

    /**
     * Gets the badge text element
     */
    fun getBadge(): TextView

    /**
     * Gets the timestamp text element
     */
    fun getTimestamp(): TextView

    /**
     * Gets the title text element
     */
    fun getTitle(): TextView

    /**
     * Gets the subtitle text element
     */
    fun getSubtitle(): TextView
}
