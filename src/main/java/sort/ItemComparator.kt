/*
 * Orders channels, catalog items or numbered entries depending on kind. compareChannels is
 * callable as a static method from Java too. Channels sort by number, with -1 treated as
 * unnumbered and placed last. On equal numbers they sort by case-insensitive name with empty names
 * last, and on identical names by id.
 */
package sort

import catalog.CatalogSection
import com.symerex.client.connect.core.epg.Channel
import entries.NumberedEntry
import java.util.Locale

/**
 * kind selects the ordering. 0 orders NumberedEntry by number, descending. 1 orders
 * CatalogSection.Item by position, ascending. Any other kind orders Channels (2 is the one
 * callers pass).
 */
class ItemComparator(val kind: Int) : Comparator<Any?> {

    companion object {
        @JvmStatic
        fun compareChannels(channel1: Channel, channel2: Channel): Int {
            val channelNumber1 = channel1.number
            val channelNumber2 = channel2.number
            // Equal numbers, including two unnumbered channels, fall through to name and then id.
            if (channelNumber1 == channelNumber2) {
                val channelName1 = channel1.name
                val channelName2 = channel2.name
                if (channelName1 != channelName2) {
                    if (!channelName1.isEmpty()) {
                        if (channelName2.isEmpty()) {
                            return -1
                        }
                        val locale = Locale.ROOT
                        // Names that differ only in case, such as "News" and "news", return 0 here
                        // without reaching the id.
                        return channelName1.lowercase(locale)
                            .compareTo(channelName2.lowercase(locale))
                    }
                    // The first name is empty and the names differ, so the second is non-empty and
                    // the first sorts after it.
                    return 1
                }
                val channelId1 = channel1.id
                val locale = Locale.ROOT
                return channelId1.lowercase(locale).compareTo(channel2.id.lowercase(locale))
            }
            // An unnumbered channel (-1) sorts after any numbered one.
            if (channelNumber1 != -1L) {
                if (channelNumber2 != -1L) {
                    return channelNumber1.compareTo(channelNumber2)
                }
                return -1
            }
            return 1
        }
    }

    override fun compare(o1: Any?, o2: Any?): Int {
        if (kind == 0) {
            val entry1 = o1 as NumberedEntry
            val entry2 = o2 as NumberedEntry
            var result = 0
            try {
                // Subtracting the first entry from the second gives descending order. For numbers
                // 3 and 7 the result is 7 - 3 = 4, so 3 sorts after 7.
                result = Integer.valueOf(entry2.number) - Integer.valueOf(entry1.number)
            } catch (e: NumberFormatException) {
                // Non-numeric values compare as equal
            }
            return result
        } else if (kind == 1) {
            return compareValues((o1 as CatalogSection.Item).position, (o2 as CatalogSection.Item).position)
        }
        return compareChannels(o1 as Channel, o2 as Channel)
    }
}
