package mediaplayer

import app.mediasession.callback.MediaSession
import app.media2.PlaybackController

/** The app-wide access to what plays now: the playback controller's current media session. */
class PlayerManager {

    /** The session that plays now, or null when none has been made. */
    val player: MediaSession?
        get() = PlaybackController.getInstance().session

    companion object {
        private val instance = PlayerManager()

        @JvmStatic
        fun getInstance(): PlayerManager = instance
    }
}
