package playback

import android.util.TimingLogger
import app.mediasession.callback.MediaSession
import app.mediasession.callback.SessionPlayerListener
import app.playback3.BasePlayer
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.media.session.authorization.PlaybackAuthorization
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe

/**
 * Starts the stream of a newly created player once its session is authorized: the player starts
 * playback at the start time with the configured volume, and the load completes once the player
 * plays (the session's SessionPlayerListener on the player hears it). The loader subscribes on
 * the main thread, where the player must be started. With no player, or a session released
 * meanwhile, the load fails.
 */
class MediaLoadEmitter(
    private val mediaSession: MediaSession,
    private val player: BasePlayer?,
    private val timingLogger: TimingLogger?,
    private val startTime: Long,
    private val volume: Float,
    private val authorization: PlaybackAuthorization
) : ObservableOnSubscribe<Any> {

    @Throws(Throwable::class)
    override fun subscribe(emitter: ObservableEmitter<Any>) {
        val currentPlayer = player
        if (currentPlayer == null || mediaSession.released) {
            emitter.tryOnError(IllegalStateException("No player to load the media into"))
            return
        }
        Logger2.get().info("MediaSession", "loading media at {}", startTime)
        timingLogger?.addSplit("player load")
        // The listener is added before the player starts, so its first playing reaches the emitter.
        currentPlayer.addPlaybackEventListener(SessionPlayerListener(mediaSession, currentPlayer, emitter))
        currentPlayer.setPosition(startTime, volume)
    }
}
