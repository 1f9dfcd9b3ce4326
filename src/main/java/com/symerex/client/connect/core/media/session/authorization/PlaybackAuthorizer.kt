package com.symerex.client.connect.core.media.session.authorization

import android.app.Activity
import android.content.Context
import android.support.v4.media.session.MediaControllerCompat
import app.seekthumb.MediaSource
import app.streaming.StreamSessionTracker
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.media.streammanager.StreamManager
import com.symerex.client.connect.core.media.streammanager.StreamSessionManager
import io.reactivex.rxjava3.core.Single
import media.config.MediaConfig
import java.util.UUID

/**
 * Authorizes one playback request before a player is made: the media gets the stream url built
 * for it, and its stream is announced to the stream service under a new session id. A stream the
 * service refuses fails the Single with the service's message; an allowed one yields the user's
 * token and the running stream session.
 */
object PlaybackAuthorizer {

    @JvmStatic
    fun authorize(
        context: Context,
        activity: Activity?,
        auth: AuthController,
        source: MediaSource,
        media: MediaConfig,
        streamUrl: String,
        mediaController: MediaControllerCompat,
    ): Single<PlaybackAuthorization> = Single.fromCallable {
        media.setUrl(streamUrl)
        val sessionId = UUID.randomUUID().toString()
        val tracker = StreamSessionTracker(context, auth, media.playerType, sessionId, mediaController)
        val streamSession = StreamSessionManager(tracker, media, sessionId)
        val result = streamSession.start()
        if (result is StreamManager.SessionResult.Rejected) {
            throw IllegalStateException(result.errorMessage)
        }
        PlaybackAuthorization(auth.getAuthToken(), streamSession)
    }
}
