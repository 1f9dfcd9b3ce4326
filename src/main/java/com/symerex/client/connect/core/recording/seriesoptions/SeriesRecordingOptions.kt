package com.symerex.client.connect.core.recording.seriesoptions

import com.symerex.client.connect.core.recording.SimplifiedSeriesRecording
import com.symerex.client.rest.data.ChannelData

/**
 * The data model that backs the series recording options dialog.
 *
 * This is a view model that contains the editable version of a simplified channel series recording.
 */
class SeriesRecordingOptions(seriesId: String, availableChannels: Collection<ChannelData>, val original: SimplifiedSeriesRecording?) {
    /** A copy of [original], which user can edit. */
    val edited: SimplifiedSeriesRecording = original?.let { SimplifiedSeriesRecording(it.seriesId).apply {
        // Without an original, the fallback below builds a new recording selecting every available
        // channel id.
        this.allowReruns = original.allowReruns
        this.channelIds.addAll(original.channelIds)
        this.acrossAllChannels = original.acrossAllChannels
        this.postRoll = original.postRoll
        this.keepAtMost = original.keepAtMost
    } } ?: SimplifiedSeriesRecording(
            seriesId,
            false,
            0,
            availableChannels.map(ChannelData::id),
            -1,
            false
    )

    /** The channel selection model: the available channels and the ids of the selected ones. */
    var channelSelection = ChannelSelectionModel(availableChannels, edited.channelIds)

    /** The series recording as it was before editing ([original]); null for a new one. */
    val existingRecording: SimplifiedSeriesRecording? get() = original

    /** Where channel ids are looked up: the channels of [channelSelection]. */
    val channelRepository: ChannelSelectionModel get() = channelSelection

    /**
     * The selected channel names joined with ", ", e.g. "A, B".
     */
    val selectedChannelNamesCsv get() =
        channelSelection.selectedChannels().joinToString(", ", transform = ChannelData::name)

    /**
     * Only keepAtMost counts as a change. With no original this is always false.
     */
    fun hasChanges(): Boolean =
        original?.let { edited.keepAtMost != original.keepAtMost } ?: false
}
