package content

import app.content.util.LineupUtils
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.PreferenceUtils
import com.symerex.client.rest.data.MediaData

/**
 * What content requests and clicks need to know about content: the profile's rating filters and
 * the provider media that OTT items open with.
 */
object ContentHelper {

    /**
     * The movie ratings among the child protection ratings the profile allows, comma-separated;
     * "" when none is stored.
     */
    @JvmStatic
    fun ratingFilter(): String =
        PreferenceUtils.getChildProtectionRatings().filterNot { isTvRating(it) }.joinToString(",")

    /**
     * The TV ratings ("TV-Y", "TV-PG", ...) among the child protection ratings the profile allows,
     * comma-separated; "" when none is stored.
     */
    @JvmStatic
    fun tvRatingFilter(): String =
        PreferenceUtils.getChildProtectionRatings().filter { isTvRating(it) }.joinToString(",")

    private fun isTvRating(rating: String): Boolean = rating.startsWith("TV-", ignoreCase = true)

    /**
     * The media an OTT item opens with in its provider's app: the item's on-demand or series
     * media of its own provider, else the first one. Items of no OTT provider, or without media,
     * give null.
     */
    @JvmStatic
    fun toMediaData(item: ContentData): MediaData? {
        if (!LineupUtils.isOttContent(item)) {
            return null
        }
        val media = item.vod?.media ?: item.seriesData?.media ?: return null
        return media.firstOrNull { it.providerId == item.ottProviderId } ?: media.firstOrNull()
    }
}
