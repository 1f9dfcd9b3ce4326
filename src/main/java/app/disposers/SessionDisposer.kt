package app.disposers

import app.mediasession.callback.RxSchedulers
import io.reactivex.rxjava3.functions.Consumer

/**
 * Frees a resource that a stream held for its lifetime (the disposer of Observable.using); [kind]
 * says which. Kind 5: an inline player's media session (a RxSchedulers.MediaSessionWrapper): its
 * playback is stopped and its platform media session released.
 */
class SessionDisposer(private val kind: Int) : Consumer<Any> {

    override fun accept(resource: Any) {
        val session = (resource as RxSchedulers.MediaSessionWrapper).getSession()
        session.mediaController.transportControls.stop()
        session.mediaSession.release()
    }
}
