package app.mediasession.callback

import android.content.Context

/**
 * The playback side of a MediaSession: the application context, the session it plays for and the
 * session's listener (its listenerProxy), through which playback events reach every listener the
 * session holds.
 */
class PlaybackManager(
    val context: Context,
    val session: MediaSession,
    val listener: MediaSession.SessionListener
)
