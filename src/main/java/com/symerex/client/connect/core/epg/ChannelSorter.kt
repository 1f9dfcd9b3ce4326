package com.symerex.client.connect.core.epg

import com.symerex.client.rest.data.ChannelData
import io.reactivex.rxjava3.functions.Function

/**
 * The last step of the guide's channel load for [region]: the loaded channels (a list of
 * ChannelData) as a new list in channel-number order (kind 0, the only one used); channels of equal
 * number keep their order.
 */
class ChannelSorter(@JvmField val epgRepository: EpgRepository, @JvmField val region: String, @JvmField val kind: Int) :
        Function<Any, MutableList<ChannelData>> {

    override fun apply(channels: Any): MutableList<ChannelData> {
        val list = (channels as List<*>).filterIsInstance<ChannelData>()
        return list.sortedBy { it.channel_number }.toMutableList()
    }
}
