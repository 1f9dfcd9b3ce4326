package app.playback

import android.content.Context
import android.support.v4.media.session.MediaControllerCompat
import app.mediasession.callback.MediaSession
import app.playback3.BasePlayer
import com.symerex.client.rest.data.ProgramData

/**
 * What one periodic playback check works on (SwitchTask built with a PlaybackTick): the session
 * and its player, the session's media controller, and the flags the check keeps between runs.
 *
 * @param liveFlag true when the check may auto-resume live playback and reload the live program.
 */
class PlaybackTick(
    @JvmField val session: MediaSession,
    @JvmField val player: BasePlayer,
    @JvmField val liveFlag: Boolean
) {
    /** The session's media controller: its playback state is read and its transport resumes play. */
    @JvmField val controller: MediaControllerCompat = session.mediaController

    /** The player's context, with which a reload of the session is started. */
    @JvmField val context: Context = player.context

    /** Set once this tick object has started a program reload; it never starts a second one. */
    @JvmField var switched: Boolean = false

    /** The live program the last reload switched to. */
    @JvmField var program: ProgramData? = null
}
