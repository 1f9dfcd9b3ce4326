package app.playback3

import com.symerex.client.connect.core.log.Logger2
import io.reactivex.rxjava3.functions.Consumer

/**
 * Logs the error of a playback stream that has nothing else to do on failure; [kind] says which:
 * 13 the release of a player's stream session when playback ends (BasePlayer.onEnded),
 * 20 the lookup of the program on air before a live channel with ad or fallback streams starts
 * (MediaSession).
 */
class PlaybackErrorLogger(@JvmField val kind: Int) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        when (kind) {
            13 -> Logger2.getInstance().error("e", "Releasing the stream session failed: {}", error)
            20 -> Logger2.getInstance().error("MediaSession", "Failed to get the current program for live playback: {}", error)
        }
    }
}
