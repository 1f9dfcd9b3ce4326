package app.channels

import com.symerex.client.connect.core.epg.Channel

/** One row of the channel grid: a channel. */
class ChannelRow(val channel: Channel)
