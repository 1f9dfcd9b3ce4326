package app.mediasession.callback

import app.media2.PlaybackListener
import app.playback3.BasePlayer
import audio.AudioSettings
import garvetix.timing.MediaError
import io.reactivex.rxjava3.core.ObservableEmitter
import subtitles.SubtitleTrack

/**
 * Turns the events of [player], started for [session], into the stream of [emitter], as the player
 * tells its listeners: the player plays (EndOfMediaTask kind 0, through onComplete), and the
 * stream then completes; the media ended (EndOfMediaTask kind 1, through onPlaybackStarted) emits
 * the player. A new start hands the start's metrics (BasePlayer.onStarted, through onError), which
 * is no failure. The player's failure (its message and error code, through onEvent) puts the
 * session, while the player is still its own, in the error state. Once the player is released the
 * listener takes itself off it.
 */
class SessionPlayerListener(
    private val session: MediaSession,
    private val player: BasePlayer,
    private val emitter: ObservableEmitter<Any>
) : PlaybackListener {

    override fun onPlaybackStarted() {
        emitter.onNext(player)
    }

    override fun onComplete() {
        emitter.onComplete()
    }

    override fun onError(error: MediaError?) {}

    override fun onRelease() {
        player.removePlaybackEventListener(this)
        emitter.onComplete()
    }

    override fun onItemsChanged(items: List<AudioSettings>?, current: AudioSettings?) {}

    override fun onSeek(position: Long) {}

    override fun onPause() {}

    override fun onStop() {}

    override fun onResume() {}

    override fun onEvent(eventName: String?, message: String?, playerPosition: Long) {
        if (session.player === player) {
            session.stateHolder.postError(eventName, playerPosition)
        }
    }

    override fun onProgress(percent: Int, playerPosition: Long) {}

    override fun onDataReceived(data: ByteArray?) {}

    override fun onStateChanged(subtitles: SubtitleTrack?, error: MediaError?) {}

    override fun onRange(start: Long, end: Long) {}

    override fun onMilestone(serviceId: String?, contentId: String?, milestoneTime: Long) {}
}
