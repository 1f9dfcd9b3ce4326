package content

import app.content.util.LineupUtils
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.PreferenceUtils
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.rest.data.MediaData

/**
 * What content requests and clicks need to know about content: the profile's rating filters and
 * the provider media that OTT items open with.
 */
object ContentHelper {

    /** The content ratings the profile allows, comma-separated; "" when none is stored. */
    @JvmStatic
    fun ratingFilter(): String = PreferenceUtils.getChildRating()

    /** The highest TV rating the profile allows; "" when none is stored. */
    @JvmStatic
    fun tvRatingFilter(): String =
        PreferencesManager.getInstance().preferences.getString("max_tv_rating", "") ?: ""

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
