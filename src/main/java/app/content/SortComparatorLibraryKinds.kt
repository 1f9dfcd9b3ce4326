package app.content

// These kinds of SortComparator are copies of library internals that no project code constructs:
// DefaultTrackSelector's ordering of audio track lists (kind 1), ViewPager's ordering of its page
// items by position (kind 2) and media3-ui's track-option ordering (kind 3). They reach
// package-private or obfuscated members no public jar exposes, so this file stays out of the build
// (it is listed in build/excluded-sources.txt).

import androidx.media3.ui.m_2
import app.dispatch.SortComparator3
import app.ordering.OrderComparator
import app.positions.PositionedList
import app.tracks.TrackSelector
import com.google.common.collect.ComparisonChain
import java.util.Collections

private class SortComparatorLibraryKinds {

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

}
