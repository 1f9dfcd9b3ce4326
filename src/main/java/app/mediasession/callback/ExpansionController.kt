package app.mediasession.callback

import android.content.Context
import android.support.v4.media.session.MediaControllerCompat
import audio.AudioSettings
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.media.constants.MediaSessionType
import errors.PlayerError
import garvetix.timing.MediaError

/**
 * The content side of a MediaSession, one of its listeners: once the session's content is
 * prepared it resumes playback through the session's own controller, unless auto-resume was
 * turned off (the "autoResumeCustomAction" custom action). [checked] tells that the playback
 * permission of the current content has been checked; it is cleared when playback stops or the
 * session is released.
 */
class ExpansionController(
    val context: Context,
    val session: MediaSession,
    val controller: MediaControllerCompat,
    val listener: MediaSession.SessionListener
) : MediaSession.SessionListener {
    var autoResume = true
    var checked = false

    override fun onReleased() {
        checked = false
    }

    override fun onPlaybackStarted() {
    }

    override fun onMetadataChanged() {
    }

    override fun onTracksChanged(tracks: List<AudioSettings>?, selected: AudioSettings?) {
    }

    override fun onPrepared() {
        if (autoResume) {
            controller.transportControls.play()
        }
    }

    override fun onPaused() {
    }

    override fun onStopped() {
        checked = false
    }

    override fun onChannelChanged(channel: Channel?, mediaSessionType: MediaSessionType?, movedToEPG: Boolean) {
    }

    override fun onRecordingProgress(seekPosition: Int, recordingPlaybackCompletedDuration: Long) {
    }

    override fun onLiveProgress(liveProgrammeCompletedDuration: Long, scrubberPosition: Long) {
    }

    override fun onLiveSeek(liveSeekTime: Long) {
    }

    override fun onError(error: PlayerError?, info: MediaError?) {
    }

    override fun onPlaybackInfo(info: MediaError?) {
    }

    override fun onTimedMetadata(bytes: ByteArray?) {
    }
}
