package app.mediasession.callback

import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.util.TimeUtils

/**
 * Watches a session's live playback: which channel it is on and the last position seen there
 * (-1 when unknown), and where a live channel's seekable window lies. Times are epoch seconds,
 * the unit of the guide's program times.
 */
class PlaybackMonitor(val session: MediaSession) {

    var channel: Channel? = null
    var position: Long = -1L

    /**
     * How far a live stream's playable edge runs behind real time: the 30 seconds that
     * MediaPlaybackUtil.getCurrentPlaybackPosition also falls back to.
     */
    fun channelDelay(channel: Channel?): Long = LIVE_DELAY_SECONDS

    /** The oldest time the channel's time-shift buffer still holds; now without a buffer. */
    fun bufferStart(channel: Channel?): Long {
        val now = TimeUtils.currentTime()
        return if (channel != null && channel.timeshiftEnabled) now - channel.timeshiftDuration else now
    }

    /** The start of the current program when it allows start-over; now otherwise. */
    fun startoverStart(channel: Channel?): Long {
        val program = session.currentSession?.getProgram()
        return if (program != null && program.is_startover_enabled) program.start_time else TimeUtils.currentTime()
    }

    companion object {
        const val LIVE_DELAY_SECONDS = 30L
    }
}
