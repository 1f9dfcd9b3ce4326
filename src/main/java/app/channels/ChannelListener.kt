package app.channels

import com.symerex.client.connect.core.epg.Channel

/** Told when a channel is picked; null when the pick found no channel. */
interface ChannelListener {
    fun onChannelSelected(channel: Channel?)
}
