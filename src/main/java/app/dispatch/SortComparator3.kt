/*
 * Orders two values of the type chosen by variant, casting both arguments to that type. Variants 4
 * to 7 and any other unlisted value fall through to the PrioritizedList.Item branch.
 */
package app.dispatch

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataHelper
import com.symerex.client.connect.core.epg.SelectedProgram
import com.symerex.client.rest.data.Recording
import priority.PrioritizedList
import ranking.RankedChoice
import java.util.Comparator

/**
 * Compares two objects of the kind selected by [variant].
 */
class SortComparator3(val variant: Int) : Comparator<Any?> {

    override fun compare(left: Any?, right: Any?): Int {
        when (variant) {
            0 -> {
                val entry = left as ContentListSource.ResolvedItem
                val entry1 = right as ContentListSource.ResolvedItem
                // Subtracts the kind values, so the sign gives ascending kind order.
                return entry.kind - entry1.kind
            }
            1 -> {
                val recording = left as Recording
                val recording1 = right as Recording
                // Earlier start_time sorts first.
                return recording.start_time.compareTo(recording1.start_time)
            }
            2 -> {
                val data = left as ContentData
                val data1 = right as ContentData
                // The sort time is read from right first, so value belongs to right and the order
                // is newest first. Left 100 and right 200 return a positive result, which puts
                // left after right.
                val sortTime = ContentDataHelper.getSortTime(data1)
                val sortTime1 = ContentDataHelper.getSortTime(data)
                // Long.MIN_VALUE means no sort time; fall back to the start time
                val value = if (sortTime == Long.MIN_VALUE) data1.startTime else sortTime
                val value1 = if (sortTime1 == Long.MIN_VALUE) data.startTime else sortTime1
                return value.compareTo(value1)
            }
            3 -> {
                val entry = left as RankedChoice.Entry
                val entry1 = right as RankedChoice.Entry
                // Lower rank sorts first.
                return entry.value.rank.compareTo(entry1.value.rank)
            }
            8 -> {
                val program = left as SelectedProgram
                val program1 = right as SelectedProgram
                // Compares the start times of the wrapped programs, earliest first.
                return program.program.startTime.compareTo(program1.program.startTime)
            }
            9 -> {
                val recording = left as Recording
                val recording1 = right as Recording
                val expiryTime = recording.expiry_time
                // Recordings without an expiry time (0) sort last
                return if (expiryTime == 0L) {
                    // Example: left 0 and right 500 returns 1, so left goes after right; two zeros
                    // compare equal.
                    if (recording1.expiry_time == 0L) 0 else 1
                } else {
                    val expiryTime1 = recording1.expiry_time
                    if (expiryTime1 == 0L) -1 else expiryTime.compareTo(expiryTime1)
                }
            }
            else -> {
                val item = left as PrioritizedList.Item
                // Compares right to left, so higher priority sorts first.
                return (right as PrioritizedList.Item).priority.compareTo(item.priority)
            }
        }
    }
}
