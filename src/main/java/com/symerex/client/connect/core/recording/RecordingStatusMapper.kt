package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData

/**
 * Works out the recording status that an item's card shows, from the item's own recording or,
 * failing that, the one [manager] keeps for its program.
 */
class RecordingStatusMapper(private val content: ContentData, private val manager: RecordingManager) {

    /** A recording status as shown: the recording's recording_status ("scheduled", "ongoing", "completed", ...). */
    class RecordingStatus(@JvmField val state: String)

    /** The status of the item's recording; null when it has none. */
    fun resolveStatus(): RecordingStatus? {
        val recording = content.recording ?: manager.storage.getRecording(content.programId)
        val state = recording?.recording_status ?: return null
        return RecordingStatus(state)
    }
}
