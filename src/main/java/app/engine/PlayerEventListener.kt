package app.engine

import app.engine.impl.PlaybackInstance

/**
 * Told by a [PlaybackInstance] what its stream does: playing, paused, resumed after a pause, played
 * to its end, stopped, or failed with an engine error code.
 */
interface PlayerEventListener {
    fun onPlaying()

    fun onPaused()

    fun onResumed(instance: PlaybackInstance)

    fun onEndOfMedia()

    /** The instance stopped and let go of its stream. */
    fun onEnded()

    fun onError(errorCode: Long, description: String?)
}
