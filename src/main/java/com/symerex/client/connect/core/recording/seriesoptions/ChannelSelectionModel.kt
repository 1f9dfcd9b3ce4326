package com.symerex.client.connect.core.recording.seriesoptions

import com.symerex.client.rest.data.ChannelData

/**
 * The channel selection of the series recording options: the channels the series can be recorded
 * from, and the ids of the selected ones. The selection is a copy, kept in insertion order, that
 * the channel list toggles as the user clicks.
 */
class ChannelSelectionModel(items: Collection<ChannelData>, selected: Collection<String>) {

    /** The available channels, in the order they are listed. */
    val items: List<ChannelData> = items.toList()

    /** The ids of the selected channels. */
    val selected: MutableSet<String> = LinkedHashSet(selected)

    /** The selected channels, in the order of [items]. */
    fun selectedChannels(): List<ChannelData> = items.filter { it.id in selected }

    /** The available channel with this id, or null. */
    fun findChannel(id: String): ChannelData? = items.firstOrNull { it.id == id }
}
