package app.media2

import android.support.v4.media.session.MediaControllerCompat
import app.mediasession.callback.MediaSession
import app.seekthumb.MediaSource
import com.symerex.client.connect.core.media.UserExperienceModel

/**
 * The app-wide handle on playback: the media session that plays now, its controller and what it
 * plays, and the user experience model (last content, position and mode) that the TV controller
 * shares with the screens.
 */
class PlaybackController {

    /** The session that plays now, or null when none has been made. */
    @JvmField
    var session: MediaSession? = null

    /** Id of the content the phone player was last let to play, or null before any. */
    @JvmField
    var contentId: String? = null

    /** Replaced by TvControllerFragment's model when it starts, so both read the same one. */
    var userExperienceModel: UserExperienceModel = UserExperienceModel()

    /** The controller of the current session, or null without a session. */
    val mediaController: MediaControllerCompat?
        get() = session?.mediaController

    /** What the current session plays, or null without a session or before it loads. */
    fun getCurrentSource(): MediaSource? = session?.currentSession

    /** Marks the current session's MediaSessionCompat active or inactive; no-op without one. */
    fun setSessionActive(active: Boolean) {
        session?.mediaSession?.isActive = active
    }

    companion object {
        private val instance = PlaybackController()

        @JvmStatic
        fun getInstance(): PlaybackController = instance
    }
}
