package app.mediasession.callback

import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.util.ServerClock
import com.symerex.client.util.TimeUtils
import java.util.concurrent.TimeUnit

/**
 * Where a live channel's playable edge stands now, in epoch seconds (the guide's unit): real time
 * less the channel's live delay, once by the device's clock and once by the server's. A recording
 * that has caught up with the later of the two can switch to live playback.
 */
class LiveClock(private val monitor: PlaybackMonitor) {

    /** The live edge by the device's clock. */
    fun localTime(channel: Channel?): Long = TimeUtils.currentTime() - monitor.channelDelay(channel)

    /** The live edge by the server's clock. */
    fun serverTime(channel: Channel?): Long =
        TimeUnit.MILLISECONDS.toSeconds(ServerClock.getInstance().now()) - monitor.channelDelay(channel)
}
