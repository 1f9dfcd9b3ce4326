/*
 * Turns an on-demand request's builder into playback settings. The content id comes from the
 * title, and the asset id, class and aspect ratio from the chosen media. Artifact type, player
 * type, position, duration, SKU and zone come from the builder. Unlike the recording descriptor,
 * the duration is taken as given rather than worked out.
 */
package descriptors

import android.content.Context
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.media.params.PlaybackConfiguration
import com.symerex.client.rest.data.MediaData
import com.symerex.client.rest.data.VideoOnDemandData
import com.symerex.client.util.ContextInfoProvider
import media.config.MediaConfig

/** What an on-demand playback request plays: the title and the one of its media chosen for it. */
class VodDescriptor(builder: Builder) : MediaConfig() {

    val context: Context = builder.context
    val clientInfo: ContextInfoProvider = builder.clientInfo
    val sessionType: MediaSessionType = builder.sessionType
    val vod: VideoOnDemandData = builder.vod
    val media: MediaData = builder.media

    init {
        mediaType = MediaConstants.MEDIA_TYPE.VOD
        contentId = builder.vod.id
        assetId = builder.media.media_id
        mediaClass = builder.media.media_class
        aspectRatio = builder.media.media_aspect_ratio
        artifactType = builder.artifactType
        // An artifact type such as "HLS_TS" contains "hls" and selects the HLS player; "dash" or
        // any other value selects DASH.
        playerType = playerTypeFor(builder.artifactType)
        skuId = builder.skuId
        zoneId = builder.zoneId
        startPosition = builder.startPosition
        // The duration is whatever the builder holds, 0 when it was never set.
        duration = builder.duration
        playbackConfiguration = builder.options
    }

    /**
     * vod, media and artifactType are non-null, so init reads them without checks; the four var
     * fields are optional.
     */
    class Builder(
        val context: Context,
        val vod: VideoOnDemandData,
        val clientInfo: ContextInfoProvider,
        val options: PlaybackConfiguration,
        val sessionType: MediaSessionType,
        val artifactType: String,
        val media: MediaData
    ) {
        var skuId: String? = null
        var zoneId: String? = null
        var startPosition = 0L
        var duration = 0L
    }
}
