package com.symerex.client.connect.core.epg

import com.symerex.client.rest.data.ChannelData

/**
 * One channel of a region's merged channel batch: the channel's id and its channel number, which
 * are recorded for the region once the merge completes.
 */
class BatchChannel(channel: ChannelData) {
    @JvmField
    val channelId: String = channel.id

    @JvmField
    val channelIndex: Long = channel.channel_number
}
