package app.tv.rows

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.metadata.MetadataFormatter

/**
 * Texts of the TV rows' program cards.
 */
object BrandingUpdateReceiver {

    /**
     * The line under a program card's title, after the "now playing" label: the program's season
     * and episode and its parental rating, a part the program lacks left out with its separator.
     */
    @JvmStatic
    fun formatSubtitle(content: ContentData): String =
        MetadataFormatter.formatMetadata(content, "{season_and_episode} • {parental_guidance_rating}")
}
