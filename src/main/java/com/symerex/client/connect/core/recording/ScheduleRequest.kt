package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData

/**
 * A batch of a series' episodes to record or delete together: [episodes] with the series'
 * [seriesTitle]. A content lookup fills [contents] with every item found and [matchingContents]
 * with those whose program was asked for.
 */
class ScheduleRequest {
    var episodes: List<ContentData> = emptyList()
    var seriesTitle: String? = null
    var contents: List<ContentData> = emptyList()
    var matchingContents: List<ContentData> = emptyList()
}
