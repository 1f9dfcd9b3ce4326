package streaming

import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.rest.data.MediaData

/** Checks on a channel's streams before one is chosen for playback. */
object MediaChecks {

    /** A stream can be played when it is present and names a media id. */
    @JvmStatic
    fun isPlayable(media: MediaData?): Boolean = media != null && !media.media_id.isNullOrEmpty()

    /** A channel supports inserted ads when it carries the ad parameters for its ad stream. */
    @JvmStatic
    fun hasAdSupport(channel: Channel): Boolean = !channel.adParameters.isNullOrEmpty()
}
