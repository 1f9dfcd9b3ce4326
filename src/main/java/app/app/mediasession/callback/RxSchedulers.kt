package app.mediasession.callback

import android.app.Activity
import android.widget.FrameLayout
import com.symerex.client.connect.core.media.constants.MediaSessionType

/**
 * Makes the media sessions of the players that no player screen hosts (the inline players of
 * cards and previews): the session plays into the given frame, tagged for its logs, with no
 * PlayerFragment behind it. The inline player holds it through a [MediaSessionWrapper], the
 * resource that its Observable.using chain makes and later disposes.
 */
object RxSchedulers {

    /** A media session made for an inline player. */
    class MediaSessionWrapper(private val session: MediaSession) {
        fun getSession(): MediaSession = session
    }

    /** A new session of [sessionType] playing into [frameLayout] of [activity], tagged [tag]. */
    @JvmStatic
    fun createSession(
        activity: Activity,
        frameLayout: FrameLayout,
        tag: String,
        sessionType: MediaSessionType
    ): MediaSessionWrapper = MediaSessionWrapper(MediaSession(activity, frameLayout, tag, sessionType, null))
}
