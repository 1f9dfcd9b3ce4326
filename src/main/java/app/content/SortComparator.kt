/*
 * Orders items in one of three ways. Kind 0 compares ContentEpgPair entries by channel through
 * ItemComparator, kind 4 sorts recordings by ascending start time, and every other kind sorts
 * RecentEntry items newest first by creation time.
 */
package app.content

import app.personalization.RecentEntry
import sort.ItemComparator
import com.symerex.client.rest.data.Recording

class SortComparator(val kind: Int) : Comparator<Any?> {

    constructor(comparator: ItemComparator) : this(0)

    override fun compare(a: Any?, b: Any?): Int {
        return when (kind) {

            0 -> ItemComparator.compareChannels(
                (a as ContentEpgPair).channel,
                (b as ContentEpgPair).channel
            )

            4 -> (a as Recording).start_time.compareTo((b as Recording).start_time)

            else -> {
                // Swapping the operands reverses the order: a later creation_time on b gives a
                // positive result, so a sorts after b.
                val first = a as RecentEntry
                (b as RecentEntry).item.creation_time.compareTo(first.item.creation_time)
            }

        }
    }
}
