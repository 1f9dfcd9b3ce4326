package handler

import playback.PlaybackRequest

/** Carries out a playback request once it is resolved. */
fun interface RequestHandler {
    fun handle(request: PlaybackRequest)
}
