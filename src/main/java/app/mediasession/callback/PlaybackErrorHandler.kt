package app.mediasession.callback

import io.reactivex.rxjava3.functions.Consumer

/**
 * The error side of a media session's load, authorize and restart subscriptions: the error goes to
 * the session's state, which stops and reports it to the controllers.
 */
class PlaybackErrorHandler(val session: MediaSession) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        session.stateHolder.postError(error)
    }
}
