package player

import handler.RequestHandler
import playback.PlaybackRequest
import io.reactivex.rxjava3.functions.Action

/** Hands a resolved playback [request] to its [handler] when run (kind 1: a recording's playback). */
class PlayerTask(private val kind: Int, private val handler: RequestHandler, private val request: PlaybackRequest) : Action {

    override fun run() {
        handler.handle(request)
    }
}
