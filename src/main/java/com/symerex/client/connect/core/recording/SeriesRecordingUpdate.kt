package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.SeriesRecording

/**
 * Holds a list of existing series recordings and the latest series recordings.
 */
data class SeriesRecordingUpdate(
    /** The list of existing series recordings before the latest ones are received.
     * Could be empty.
     */
    val existing: Collection<SeriesRecording>,
    /** The latest series recordings.  */
    val latest: Collection<SeriesRecording>
)
