package sources

import app.mediasession.callback.MediaSession
import app.playback3.BasePlayer
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe

/**
 * Kind 6: completes once a player that MediaSession asked to stop has done so. The player posts
 * its stop to its main handler, so a completion posted after it runs once the stop has been
 * carried out; a session that has dropped the player meanwhile completes at once.
 */
class StopPlayerSource(val kind: Int, val session: MediaSession, val player: BasePlayer?) : ObservableOnSubscribe<Any> {
    override fun subscribe(emitter: ObservableEmitter<Any>) {
        val stopping = player
        if (stopping == null) {
            emitter.onComplete()
            return
        }
        stopping.mainHandler.post { emitter.onComplete() }
    }
}
