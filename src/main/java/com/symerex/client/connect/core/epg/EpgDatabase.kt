package com.symerex.client.connect.core.epg

import com.symerex.client.rest.data.ChannelData
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * The guide's stored channel data, by region: the channel list last fetched for each region, which
 * the next fetch is compared against (ChannelListMerger) and which stands in while the API gives
 * none. The repository holds one, as [EpgRepository.db].
 */
class EpgDatabase {

    private val channelsByRegion = LinkedHashMap<String, MutableList<ChannelData>>()

    /**
     * Stores the channels for the region: each replaces the stored channel of its id in that
     * region, and a channel not yet stored is added at the end.
     */
    @Synchronized
    fun storeChannels(channels: List<ChannelData>, region: String) {
        val stored = channelsByRegion.getOrPut(region) { ArrayList() }
        for (channel in channels) {
            val index = stored.indexOfFirst { it.id == channel.id }
            if (index >= 0) {
                stored[index] = channel
            } else {
                stored.add(channel)
            }
        }
    }

    /** Removes the channels (each equal to a stored one) from every region. */
    @Synchronized
    fun removeChannelData(channels: List<ChannelData>) {
        for (stored in channelsByRegion.values) {
            stored.removeAll(channels)
        }
    }

    /**
     * Removes the channels of every region not among [regions]; gives the number of channels
     * removed.
     */
    @Synchronized
    fun removeChannelsNotInRegions(regions: List<String>): Int {
        var removed = 0
        val iterator = channelsByRegion.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (!regions.contains(entry.key)) {
                removed += entry.value.size
                iterator.remove()
            }
        }
        return removed
    }

    /** The channels stored for the region, in stored order (a copy; empty when none). */
    @Synchronized
    fun getChannels(region: String?): MutableList<ChannelData> =
        ArrayList(channelsByRegion[region] ?: emptyList())

    /** The stored channels of every region, by region, in the order the regions were stored. */
    @Synchronized
    fun getChannelsByRegion(): Map<String, List<ChannelData>> {
        val copy = LinkedHashMap<String, List<ChannelData>>()
        channelsByRegion.forEach { (region, channels) -> copy[region] = ArrayList(channels) }
        return copy
    }

    /** Drops the stored channels of every region, as when the guide's cache is flushed. */
    @Synchronized
    fun reset() {
        channelsByRegion.clear()
    }
}
