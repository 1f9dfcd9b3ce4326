/*
 * Comparator with two modes chosen by position. Position 0 orders ContentData by season and breaks
 * ties by episode number. Any other position casts delegate to a two-argument function and returns
 * its result.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import java.util.Comparator

/** Orders by season then episode number, or delegates to a comparison function */
class RecordingComparator(private val delegate: Any, private val position: Int) : Comparator<Any> {

    override fun compare(o1: Any, o2: Any): Int {
        return when (position) {
            0 -> {
                var comparison: Int = (delegate as SeasonNumberComparator).compare(o1 as ContentData, o2 as ContentData)
                // Episode numbers are compared only when seasons tie. S2E1 against S1E9 is settled
                // by season alone.
                if (comparison == 0) {
                    comparison = compareValues(RecordingUtils.sortNumber((o1 as ContentData).program?.episode_number),
                        RecordingUtils.sortNumber((o2 as ContentData).program?.episode_number))
                }
                comparison
            }
            else -> (delegate as (Any, Any) -> Int).invoke(o1, o2)
        }
    }
}
