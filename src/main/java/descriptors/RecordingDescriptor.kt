/*
 * Turns a recording request's builder into playback settings. The media id, class and aspect ratio
 * come from the recording, the artifact and player type from the channel, and position, SKU and
 * zone from the builder. A missing recording or channel leaves its fields null.
 */
package descriptors

import android.content.Context
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.media.params.PlaybackConfiguration
import com.symerex.client.rest.data.Recording
import com.symerex.client.util.ContextInfoProvider
import media.config.MediaConfig

/**
 * What a recording playback request plays: the recording (or, for catch-up, the recording of a
 * past program) and the channel it was recorded from. The duration is the recording's scheduled
 * window in seconds.
 */
class RecordingDescriptor(builder: Builder) : MediaConfig() {

    val context: Context = builder.context
    val clientInfo: ContextInfoProvider = builder.clientInfo
    val sessionType: MediaSessionType = builder.sessionType
    val channel: Channel? = builder.channel
    val recording: Recording? = builder.recording
    val isCatchup: Boolean = builder.isCatchup

    init {
        val recording = builder.recording
        mediaType = MediaConstants.MEDIA_TYPE.RECORDING
        contentId = recording?.id
        assetId = recording?.media_id
        mediaClass = recording?.media_class
        aspectRatio = recording?.media_aspect_ratio
        artifactType = builder.channel?.artifactType
        // playerTypeFor picks HLS only when the channel's artifact type contains "hls" in any
        // case, so a null channel gets the DASH player.
        playerType = playerTypeFor(builder.channel?.artifactType)
        skuId = builder.skuId
        zoneId = builder.zoneId
        startPosition = builder.startPosition
        // Example: start_time 1000 and end_time 4600 give a duration of 3600; a null recording
        // gives 0.
        duration = if (recording != null) recording.end_time - recording.start_time else 0L
        playbackConfiguration = builder.options
    }

    class Builder(
        val context: Context,
        val channel: Channel?,
        val recording: Recording?,
        val options: PlaybackConfiguration,
        val clientInfo: ContextInfoProvider,
        val sessionType: MediaSessionType
    ) {
        var startPosition = 0L
        /**
         * isCatchup only reaches this descriptor's own field; none of the media settings in init
         * depends on it.
         */
        var isCatchup = false
        var skuId: String? = null
        var zoneId: String? = null
    }
}
