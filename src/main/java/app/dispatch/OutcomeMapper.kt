package app.dispatch

import com.symerex.client.connect.core.media.streammanager.SessionResult
import com.symerex.client.connect.core.media.streammanager.StreamManager
import io.reactivex.rxjava3.functions.Function

/**
 * Maps a stream service outcome for [target], by [kind]. Kind 12 (StreamSessionTracker): the
 * session status of a play or heartbeat answer becomes the tracker's result, an active session
 * allowing the stream with its encryption key as the note.
 */
class OutcomeMapper(@JvmField val target: Any?, @JvmField val kind: Int) : Function<Any, Any> {

    override fun apply(value: Any): Any = when (kind) {
        else -> StreamManager.SessionResult.Allowed((value as SessionResult.Status.Active).encryptionKey)
    }
}
