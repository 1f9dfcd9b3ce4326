package adsource

import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.rest.data.ProgramData
import media.config.MediaConfig

/**
 * The media config of a live channel stream that may carry dynamic ads: the channel it plays,
 * the program airing now, and the prog DAI stream URL. A failed ad stream turns its kind of DAI
 * off for this source ([hmmDaiDisabled], [progDaiDisabled]) so a fallback plays the plain stream.
 */
open class AdMediaSource(
    @JvmField val channel: Channel,
    @JvmField val progDaiUrl: String?
) : MediaConfig() {

    /** The program airing on [channel], updated as the stream's metadata moves on. */
    @JvmField
    var program: ProgramData? = null

    @JvmField
    var hmmDaiDisabled: Boolean = false

    @JvmField
    var progDaiDisabled: Boolean = false

    init {
        mediaType = MediaConstants.MEDIA_TYPE.LIVE
        contentId = channel.contentId
        streamType = channel.streamType
        mediaClass = channel.mediaClass
        aspectRatio = channel.aspectRatio
        artifactType = channel.artifactType
    }
}
