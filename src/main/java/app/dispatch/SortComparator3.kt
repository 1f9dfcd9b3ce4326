package app.dispatch

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataHelper
import com.symerex.client.connect.core.epg.SelectedProgram
import com.symerex.client.rest.data.Recording
import metrics.SampleWindow
import priority.PrioritizedList
import ranking.RankedChoice
import tracks.TrackChooser
import java.util.Comparator

/**
 * Compares two objects of the kind selected by [variant].
 */
class SortComparator3(val variant: Int) : Comparator<Any?> {

    /**
     * An argument of another type than the variant expects throws ClassCastException; variants
     * outside 0 to 9 compare PrioritizedList items.
     */
    override fun compare(left: Any?, right: Any?): Int {
        when (variant) {
            0 -> {
                val entry = left as ContentListSource.ResolvedItem
                val entry1 = right as ContentListSource.ResolvedItem
                return entry.kind - entry1.kind
            }
            1 -> {
                val recording = left as Recording
                val recording1 = right as Recording
                return recording.start_time.compareTo(recording1.start_time)
            }
            2 -> {
                val data = left as ContentData
                val data1 = right as ContentData
                // Sort times are taken crosswise, right before left, so this variant orders newest
                // first.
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
                return entry.value.rank.compareTo(entry1.value.rank)
            }
            4 -> {
                val list = left as List<*>
                val list1 = right as List<*>
                // Only the first element of each list is compared; an empty list throws
                // IndexOutOfBoundsException.
                val candidate = list[0] as TrackChooser.Candidate
                val candidate1 = list1[0] as TrackChooser.Candidate
                return candidate.order.compareTo(candidate1.order)
            }
            5 -> return TrackChooser.Option.compare(left as TrackChooser.Option, right as TrackChooser.Option)
            6 -> {
                val sample = left as SampleWindow.Sample
                val sample1 = right as SampleWindow.Sample
                return sample.weight.compareTo(sample1.weight)
            }
            7 -> {
                val option = left as androidx.media3.ui.m_2.b_2
                val option1 = right as androidx.media3.ui.m_2.b_2
                // Right is compared with left, so the order is descending by a, then c, then d.
                var compare = option1.a.compareTo(option.a)
                if (compare == 0) {
                    compare = option1.c.compareTo(option.c)
                    if (compare == 0) {
                        compare = option1.d.compareTo(option.d)
                    }
                }
                return compare
            }
            8 -> {
                val program = left as SelectedProgram
                val program1 = right as SelectedProgram
                return program.program.startTime.compareTo(program1.program.startTime)
            }
            9 -> {
                val recording = left as Recording
                val recording1 = right as Recording
                // Other expiry times ascend; two recordings without one compare equal.
                val expiryTime = recording.expiry_time
                // Recordings without an expiry time (0) sort last
                return if (expiryTime == 0L) {
                    if (recording1.expiry_time == 0L) 0 else 1
                } else {
                    val expiryTime1 = recording1.expiry_time
                    if (expiryTime1 == 0L) -1 else expiryTime.compareTo(expiryTime1)
                }
            }
            else -> {
                val item = left as PrioritizedList.Item
                // Right before left: higher priority sorts first.
                return (right as PrioritizedList.Item).priority.compareTo(item.priority)
            }
        }
    }
}
