package descriptors

import adsource.AdMediaSource
import android.content.Context
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.media.params.PlaybackConfiguration
import com.symerex.client.mediaengine.PlayerType
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.util.ContextInfoProvider

/**
 * What a live playback request plays: a channel's chosen stream (default, ad or fallback media),
 * the program on air, and whether ads are skipped or a blackout falls back to its slate. A
 * non-empty adParameters marks a stream with dynamically inserted ads. It is the AdMediaSource
 * that the live player (HarmonicPlaybackSession) plays and keeps the channel's DAI state in.
 */
class LiveDescriptor(builder: Builder) : AdMediaSource(builder.channel!!, null) {

    val context: Context = builder.context
    val clientInfo: ContextInfoProvider = builder.clientInfo
    val sessionType: MediaSessionType = builder.sessionType
    val fallbackToBlackout: Boolean = builder.fallbackToBlackout
    val ignoreAds: Boolean = builder.ignoreAds
    val adParameters: String = builder.adParameters
    val alternateMediaId: String? = builder.alternateMediaId

    init {
        program = builder.program
        mediaType = MediaConstants.MEDIA_TYPE.LIVE
        contentId = builder.channel?.id
        assetId = builder.mediaId
        mediaClass = builder.mediaClass
        aspectRatio = builder.aspectRatio
        artifactType = builder.artifactType
        playerType = playerTypeFor(builder.artifactType)
        skuId = builder.skuId
        zoneId = builder.zoneId
        startPosition = builder.startPosition
        daiChannel = builder.adParameters.isNotEmpty()
        playbackConfiguration = builder.options
    }

    /**
     * Collects a live request's values; builderClass is the builder's own class, which the
     * descriptor builders take first.
     */
    class Builder(
        val builderClass: Class<out Builder>,
        val context: Context,
        var aspectRatio: String?,
        val clientInfo: ContextInfoProvider,
        val options: PlaybackConfiguration,
        var mediaClass: String?,
        val sessionType: MediaSessionType,
        val artifactType: String?
    ) {
        var channel: Channel? = null
        var program: ProgramData? = null
        var mediaId: String? = null
        var fallbackToBlackout = false
        var ignoreAds = false
        var adParameters: String = ""
        var alternateMediaId: String? = null
        var skuId: String? = null
        var zoneId: String? = null
        var startPosition = 0L
    }
}

/** HLS artifacts play in the HLS player; every other artifact type in the DASH player. */
internal fun playerTypeFor(artifactType: String?): PlayerType =
    if (artifactType != null && artifactType.contains("hls", ignoreCase = true)) PlayerType.HLS_EXO else PlayerType.DASH_EXO
