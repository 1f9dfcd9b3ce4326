package actions

import app.mediasession.callback.MediaSession
import io.reactivex.rxjava3.functions.Action

/**
 * Kind 4: live playback of a channel has been authorized; the session's listeners hear that the
 * channel changed, unless a newer request has replaced this one.
 */
class LivePlaybackAction(val kind: Int, val session: MediaSession, val params: MediaSession.MediaSessionParams) : Action {
    override fun run() {
        if (!params.matches(session.requestParams)) {
            return
        }
        val channel = session.currentSession?.content?.channel
        session.listenerProxy.onChannelChanged(channel, session.sessionType, false)
    }
}
