package app.mediasession.callback

import com.symerex.client.mediaengine.PlayerBufferingCause

/**
 * The notice over a session's video while its playback stalls: it shows while the session's
 * player buffers for want of data from the network (not for a new session or a seek). While it
 * shows, keys stay with the screen over the player instead of going to the player.
 */
class StallOverlay(private val session: MediaSession) {

    fun isShowing(): Boolean = session.player?.bufferingCause == PlayerBufferingCause.NETWORK
}
