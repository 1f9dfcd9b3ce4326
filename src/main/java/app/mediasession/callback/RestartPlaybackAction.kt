package app.mediasession.callback

import android.util.TimingLogger
import com.symerex.client.connect.core.media.session.State
import io.reactivex.rxjava3.functions.Action

/**
 * Runs once the player that was playing has stopped for a new request: the session drops it,
 * leaves the restarting state and requests playback of its current session again with the same
 * options.
 */
class RestartPlaybackAction(
    val session: MediaSession,
    val logger: TimingLogger?,
    val fallBackToBlackout: Boolean,
    val ignoreAds: Boolean,
    val callback: Action
) : Action {
    override fun run() {
        logger?.addSplit("existing playback stopped, restarting")
        session.player = null
        session.stateHolder.setState(State.STOPPED, false)
        session.requestPlayback(logger, fallBackToBlackout, ignoreAds, callback)
    }
}
