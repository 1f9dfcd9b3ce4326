package com.symerex.client.connect.core.datasources

/**
 * Orders Recording ContentData by recording_start_time in descending order.
 */
internal val RecordingStartTimeComparator: (ContentData, ContentData) -> Int = { o1, o2 ->
    (o2.recording.recording_start_time - o1.recording.recording_start_time).toInt()
}
