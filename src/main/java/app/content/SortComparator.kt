package app.content

import androidx.media3.ui.m_2
import app.dispatch.SortComparator3
import app.ordering.OrderComparator
import app.personalization.RecentEntry
import app.positions.PositionedList
import sort.ItemComparator
import app.tracks.TrackSelector
import com.google.common.collect.ComparisonChain
import com.symerex.client.rest.data.Recording
import java.util.Collections

/**
 * Each kind selects one ordering, and both arguments must have the type that branch casts to. Any
 * other type throws ClassCastException.
 */
class SortComparator(val kind: Int) : Comparator<Any?> {

    /**
     * The given comparator is not kept, so this always builds kind 0.
     */
    constructor(comparator: ItemComparator) : this(0)

    override fun compare(a: Any?, b: Any?): Int {
        return when (kind) {

            0 -> ItemComparator.compareChannels(
                (a as ContentEpgPair).content,
                (b as ContentEpgPair).content
            )

            1 -> {
                val list = a as List<*>
                val list1 = b as List<*>
                // Lists are ordered by their best track under SortComparator3(5), then by size,
                // then by their maximum under OrderComparator(3). An empty list makes
                // Collections.max throw.
                ComparisonChain.start().compare(
                    TrackSelector.TrackInfo.compareTracks(
                        Collections.max(list, SortComparator3(5)) as TrackSelector.TrackInfo,
                        Collections.max(list1, SortComparator3(5)) as TrackSelector.TrackInfo
                    ), 0
                ).compare(list.size, list1.size)
                    .compare(
                        Collections.max(list, OrderComparator(3)) as TrackSelector.TrackInfo,
                        Collections.max(list1, OrderComparator(3)) as TrackSelector.TrackInfo,
                        OrderComparator(3))
                    .result()
            }

            2 -> {
                (a as PositionedList.Entry).position - (b as PositionedList.Entry).position
            }

            3 -> {
                val first = a as m_2.b_2
                val second = b as m_2.b_2
                // The arguments are swapped here, so b sorts descending. Ties are broken by c and
                // then d, both ascending.
                val compare = second.b.compareTo(first.b)
                if (compare == 0) {
                    val compareC = first.c.compareTo(second.c)
                    if (compareC == 0) first.d.compareTo(second.d) else compareC
                } else compare
            }

            // Earliest start_time first.
            4 -> (a as Recording).start_time.compareTo((b as Recording).start_time)

            else -> {
                // Newest creation_time first, because b is compared against a.
                val first = a as RecentEntry
                (b as RecentEntry).item.creation_time.compareTo(first.item.creation_time)
            }

        }
    }
}
