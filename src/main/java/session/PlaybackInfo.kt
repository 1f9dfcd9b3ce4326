package session

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import com.symerex.client.connect.core.datasources.ContentData

/**
 * What the phone player plays now: [item] (its kind and content) and the media session's
 * controller, [flags], whose playback state carries the available actions and the position.
 */
class PlaybackInfo(@JvmField val flags: MediaControllerCompat?, @JvmField val item: Item) {

    /** The played item: [type] is the media type in lower case ("live", "vod", "recording"). */
    class Item(@JvmField val type: String, @JvmField val content: ContentData?)

    /** The position (ms) the session last reported, 0 before the first report. */
    fun getPosition(): Long = flags?.playbackState?.position ?: 0L

    /** The duration (ms) from the session's metadata, 0 while unknown. */
    fun getDuration(): Long = flags?.metadata?.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) ?: 0L
}
