package app.playback

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment

/**
 * A playback to run later, picked by kind: 1 plays the content in second on the
 * MobilePlaybackFragment in first (from its start, after the start-over notice).
 */
class PlaybackActionCallback(val kind: Int, val first: Any?, val second: Any?) : Runnable {
    override fun run() {
        when (kind) {
            1 -> (first as MobilePlaybackFragment).playContent(second as ContentData)
        }
    }
}
