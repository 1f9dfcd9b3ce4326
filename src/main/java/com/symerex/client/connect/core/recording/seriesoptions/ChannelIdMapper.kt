package com.symerex.client.connect.core.recording.seriesoptions

import ca.o_2
import com.symerex.client.connect.core.epg.Channel

object ChannelIdMapper : o_2<Channel, String> {
    /**
     * Reduces a channel to its id string.
     */
    override fun apply(channel: Channel): String {
        return channel.id
    }
}
