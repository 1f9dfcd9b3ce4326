/*
 * Compares two items by season number, each passed through RecordingUtils.sortNumber, which gets
 * null when the program is absent. RecordingComparator adds episode order as the tie-break.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import java.util.Comparator

/** Orders content by season number */
object SeasonNumberComparator : Comparator<ContentData> {
        override fun compare(o1: ContentData, o2: ContentData): Int {
            return compareValues(RecordingUtils.sortNumber(o1.program?.season_number),
                RecordingUtils.sortNumber(o2.program?.season_number))
        }
    }
