package app.playback

import com.symerex.client.connect.core.log.Logger2
import io.reactivex.rxjava3.functions.Action

/**
 * Runs when the reload of a live session, started by a periodic playback check ([tick]) after the
 * current program ran out, has loaded the next program: the player takes that program's data.
 *
 * @param playbackOnly the flag the reload was started with (true unless the content is a live
 *   channel of its media source).
 */
class LiveProgramUpdate(
    @JvmField val tick: PlaybackTick,
    @JvmField val playbackOnly: Boolean
) : Action {
    override fun run() {
        Logger2.instance().log("q", "Live playback session program updated")
        tick.player.updateProgramData()
    }
}
