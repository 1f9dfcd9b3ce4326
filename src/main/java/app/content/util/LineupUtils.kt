package app.content.util

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.rest.data.ChannelData
import com.symerex.client.rest.data.MediaData
import com.symerex.client.util.StringUtils

/**
 * The signed-in account's lineups (the primary one first, then the secondary one) and the OTT
 * providers they carry, as the requests that filter by lineup send them, plus the lineup-related
 * checks on content. Both lists are empty until [setLineups] is called for a session; while they
 * are empty the lineup texts are "" and no lineup is sent.
 */
object LineupUtils {

    @Volatile
    private var lineups: List<String> = emptyList()

    @Volatile
    private var ottProviders: List<String> = emptyList()

    /** Keeps the session's lineup ids (primary first) and OTT provider ids; null keeps none. */
    @JvmStatic
    fun setLineups(lineupIds: List<String>?, ottProviderIds: List<String>?) {
        lineups = lineupIds?.toList() ?: emptyList()
        ottProviders = ottProviderIds?.toList() ?: emptyList()
    }

    /** All lineup ids, primary first. */
    @JvmStatic
    fun getLineups(): List<String> = lineups

    /** Same as [getLineups], as a list request parameter. */
    @JvmStatic
    fun lineupIds(): List<String> = lineups

    /** The OTT provider ids of the account's lineups. */
    @JvmStatic
    fun ottProviderIds(): List<String> = ottProviders

    /** All lineup ids joined with ",", or "" when there are none. */
    @JvmStatic
    fun getAllLineups(): String = lineups.joinToString(",")

    /** The primary lineup id, or "" when there is none. */
    @JvmStatic
    fun getPrimaryLineup(): String = lineups.getOrNull(0) ?: ""

    /** The secondary lineup id, or "" when there is none. */
    @JvmStatic
    fun getSecondaryLineup(): String = lineups.getOrNull(1) ?: ""

    /** The lineup that requests are made for: the primary one, or "". */
    @JvmStatic
    fun getLineup(): String = getPrimaryLineup()

    /** Same as [getLineup]. */
    @JvmStatic
    fun getLineupId(): String = getLineup()

    /** Same as [getLineup]; lineup ids are also their names. */
    @JvmStatic
    fun getLineupName(): String = getLineup()

    /** Same as [getLineup]; put in place of a "{LINEUP}" token. */
    @JvmStatic
    fun currentLineup(): String = getLineup()

    /** Same as [getLineup]; used when a request names no lineup. */
    @JvmStatic
    fun defaultLineup(): String = getLineup()

    /** True when the config has a non-empty "lineup_mapping" object (lineup id to the id to send). */
    @JvmStatic
    fun isLineupMappingEnabled(): Boolean {
        return AppManager.clientConfig.getJSONObject("lineup_mapping").length() > 0
    }

    /** The id that "lineup_mapping" gives for lineupId, or lineupId itself when it gives none. */
    @JvmStatic
    fun mapLineup(lineupId: String?): String? {
        if (lineupId == null) return null
        val mapped = AppManager.clientConfig.getJSONObject("lineup_mapping").optString(lineupId)
        return if (StringUtils.hasText(mapped)) mapped else lineupId
    }

    /** True when the config names a "supported_provider_type_v2" to ask for. */
    @JvmStatic
    fun isProviderTypeV2Supported(): Boolean =
            StringUtils.hasText(AppManager.clientConfig.getString("supported_provider_type_v2"))

    /** True for a channel whose non-empty media class is listed in "linear_ott_media_class". */
    @JvmStatic
    fun isOttChannel(channel: Channel): Boolean = isOttMediaClass(channel.mediaClass)

    /** The same check for a channel as the REST data gives it (an ad's channels). */
    @JvmStatic
    fun isOttChannel(channel: ChannelData): Boolean = isOttMediaClass(channel.media_class)

    /** True for content that belongs to an OTT provider (it has an OTT provider id). */
    @JvmStatic
    fun isOttContent(data: ContentData): Boolean = StringUtils.hasText(data.ottProviderId)

    /** True for content restricted for the user. */
    @JvmStatic
    fun isRestricted(data: ContentData): Boolean = data.isRestricted()

    /** True for content that is no longer available (a program that has ended). */
    @JvmStatic
    fun isUnavailable(data: ContentData): Boolean = !data.isAvailable()

    /** True for a channel's content whose channel is blacked out now. */
    @JvmStatic
    fun isBlackedOut(data: ContentData): Boolean = ClientUtils.isChannelBlackedOut(data.channel)

    /**
     * The media (the providers' playable copies) of content: those of its on-demand asset, else
     * of its series, else of its channel; empty for content that has none.
     */
    @JvmStatic
    fun getMediaList(data: ContentData): List<MediaData> =
        data.vod?.media ?: data.seriesData?.media ?: data.channel?.mediaList ?: emptyList()

    private fun isOttMediaClass(mediaClass: String?): Boolean {
        if (!StringUtils.hasText(mediaClass)) return false
        val classes = AppManager.clientConfig.getJSONArray("linear_ott_media_class")
        return (0 until classes.length()).any { classes.optString(it) == mediaClass }
    }

    /** Whether the item has been watched: its recording is marked as watched. */
    @JvmStatic
    fun isWatched(data: ContentData): Boolean = data.recording?.is_watched == true
}
