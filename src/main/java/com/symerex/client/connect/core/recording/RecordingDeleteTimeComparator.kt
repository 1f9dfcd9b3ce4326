package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData

class RecordingDeleteTimeComparator : Comparator<ContentData> {
    /**
     * Passing o2 before o1 reverses the natural order, so soft_delete_time sorts descending.
     */
    override fun compare(o1: ContentData, o2: ContentData): Int =
        //recordings recently deleted are placed at the start of the list
        compareValues(o2.recording.soft_delete_time, o1.recording.soft_delete_time)
}
