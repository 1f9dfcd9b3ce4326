package app.mediasession.utils

import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.MediaControllerCompat
import app.seekthumb.MediaSource
import com.symerex.client.util.TimeUtils

/** Helpers of the media session's transport actions. */
object MediaSessionUtils {

    /** Posts the session's transport actions on the main thread. */
    @JvmStatic
    val handler: Handler = Handler(Looper.getMainLooper())

    @JvmStatic
    val positionCalculator: PositionCalculator = PositionCalculator()

    /** Works out where a session without a resume point starts playing: its program's start. */
    class PositionCalculator {

        /**
         * The player position (ms) of the start of the session's program, worked back from the
         * controller's position and the time passed since the program began (program times are in
         * epoch seconds); 0 when that is before the stream's start. Null without a session, a
         * program or a playback state.
         */
        fun seekPosition(session: MediaSource?, controller: MediaControllerCompat?): Long? {
            val program = session?.program ?: return null
            val state = controller?.playbackState ?: return null
            val sinceStart = (TimeUtils.currentTime() - program.start_time) * 1000L
            return maxOf(state.position - sinceStart, 0L)
        }
    }
}
