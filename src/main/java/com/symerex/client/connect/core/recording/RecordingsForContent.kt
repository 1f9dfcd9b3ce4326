package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.Recording

/**
 * The stored recordings of the content [contentId]: the recording of that program, then the
 * recordings that share its id (other airings of the same show), each once.
 */
fun RecordingUtils.getRecordingsForContent(contentId: String?): List<Recording> {
    val storage = RecordingManager.storage
    val recordings = LinkedHashMap<String, Recording>()
    storage.getRecording(contentId)?.let { recordings[it.id] = it }
    for (recording in storage.getRecordingsBySharedId(contentId)) {
        recordings.putIfAbsent(recording.id, recording)
    }
    return ArrayList(recordings.values)
}
