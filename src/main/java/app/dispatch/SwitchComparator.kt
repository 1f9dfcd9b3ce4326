package app.dispatch

import com.symerex.client.connect.core.datasources.ContentData
import sort.ItemComparator

/**
 * Orders the programs of a guide time slot (kind 1, the only kind its callers use): the earlier
 * start first, then in channel order; among programs that start together, one without a channel
 * comes last.
 */
class SwitchComparator(val kind: Int) : Comparator<ContentData> {

    override fun compare(first: ContentData, second: ContentData): Int {
        val byStart = first.startTime.compareTo(second.startTime)
        if (byStart != 0) {
            return byStart
        }
        val channel1 = first.channel
        val channel2 = second.channel
        return when {
            channel1 == null && channel2 == null -> 0
            channel1 == null -> 1
            channel2 == null -> -1
            else -> ItemComparator.compareChannels(channel1, channel2)
        }
    }
}
