package com.symerex.client.connect.core.media.session.authorization

import com.symerex.client.connect.core.media.streammanager.StreamSessionManager

/**
 * What authorizing one playback request yields: the token the backend granted for the player,
 * and the stream session that counts the stream (null when the stream is not counted). Paired
 * with the request's MediaConfig, it is handed to the session to create the player.
 */
class PlaybackAuthorization(
    val token: String?,
    val streamSessionManager: StreamSessionManager?,
)
