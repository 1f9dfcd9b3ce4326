package app.mediasession.callback

import android.os.Bundle
import android.os.SystemClock
import android.support.v4.media.session.PlaybackStateCompat
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.media.session.State

/**
 * The state of one media session (stopped, authorizing, starting, restarting, playing) and its
 * publication to the session's controllers as a PlaybackStateCompat. While the session loads, the
 * published state carries the extra LOADING = true, which LoadingStateSubscriber waits on; an error
 * state carries its error code as the extra ERRORCODE (the background player's HDMI callback reads it).
 */
class SessionState(val owner: MediaSession) {

    var state: State = State.STOPPED
        private set

    /**
     * Moves to newState. With publish, the new state goes out to the controllers at once;
     * without it only the held state changes.
     */
    fun setState(newState: State, publish: Boolean) {
        Logger2.getInstance().debug("MediaSession", "state {} -> {}", state, newState)
        state = newState
        if (publish) {
            publish(playbackStateFor(newState), null, 0L)
        }
    }

    /** The player's video position in milliseconds, or 0 without a player. */
    fun getPosition(): Long {
        val player = owner.player
        return if (player != null) player.getVideoPosition() else 0L
    }

    /** The player's media time, or 0 without a player. */
    fun currentMediaTime(): Long {
        val player = owner.player
        return if (player != null) player.getMediaTime() else 0L
    }

    /** Whether the session plays a live stream (its current source is live content). */
    val isLive: Boolean
        get() = owner.currentSession?.mediaType == MediaConstants.MEDIA_TYPE.LIVE

    /** Seek thumbnails are shown only for sessions whose controls are shown and usable. */
    fun isSeekPreviewEnabled(): Boolean {
        val configuration = owner.configuration
        return configuration.showControls && configuration.interactive
    }

    /**
     * A failed request or playback: the session stops and its controllers get STATE_ERROR with
     * the error's message.
     */
    fun postError(error: Throwable?) {
        postError(error?.message, 0L)
    }

    /** A failure of the session's player: as [postError], with the player's [errorCode]. */
    fun postError(message: String?, errorCode: Long) {
        Logger2.getInstance().error("MediaSession", "playback error {}: {}", errorCode, message)
        state = State.STOPPED
        publish(PlaybackStateCompat.STATE_ERROR, message ?: "", errorCode)
    }

    private fun playbackStateFor(sessionState: State): Int {
        return when (sessionState) {
            State.STOPPED -> PlaybackStateCompat.STATE_STOPPED
            State.AUTHORIZING_PLAYBACK, State.STARTING_PLAYBACK, State.RESTARTING_PLAYBACK ->
                PlaybackStateCompat.STATE_CONNECTING
            State.PLAYING -> {
                val player = owner.player
                if (player != null && player.isPaused) PlaybackStateCompat.STATE_PAUSED else PlaybackStateCompat.STATE_PLAYING
            }
        }
    }

    private fun publish(playbackState: Int, errorMessage: String?, errorCode: Long) {
        val extras = Bundle()
        extras.putBoolean(
            "LOADING",
            state == State.AUTHORIZING_PLAYBACK || state == State.STARTING_PLAYBACK || state == State.RESTARTING_PLAYBACK
        )
        if (errorMessage != null) {
            extras.putLong("ERRORCODE", errorCode)
        }
        // Custom actions are carried over from the last published state; the available actions are
        // the transport commands that MediaSessionCallback takes.
        val previous = owner.mediaController.playbackState
        val builder = if (previous != null) PlaybackStateCompat.Builder(previous) else PlaybackStateCompat.Builder()
        builder.setState(playbackState, getPosition(), if (playbackState == PlaybackStateCompat.STATE_PLAYING) 1.0f else 0f, SystemClock.elapsedRealtime())
        builder.setExtras(extras)
        builder.setActions(ACTIONS)
        if (errorMessage != null) {
            builder.setErrorMessage(PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR, errorMessage)
        }
        owner.mediaSession.setPlaybackState(builder.build())
    }

    companion object {
        /**
         * The transport commands the session's callback acts on: play, pause, their toggle, stop,
         * seek, play a URI.
         */
        const val ACTIONS = PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or
            PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_STOP or
            PlaybackStateCompat.ACTION_SEEK_TO or PlaybackStateCompat.ACTION_PLAY_FROM_URI
    }
}
