/*
 * Orders items by one of three schemes chosen at construction. Kind 1 orders RankedItem by rank,
 * ascending. Kind 0 orders ContentData as episodes. Any other kind orders Pairs by their Float
 * second value. Episodes compare by episode number, then by season number on a tie, then by start
 * time, with blank numbers first.
 */
package sort

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataHelper
import com.symerex.client.util.StringUtils
import ranking.RankedItem

class EpisodeComparator : Comparator<Any?> {
    val kind: Int

    constructor(i: Int) {
        // Every branch stores i unchanged, so kind always equals the argument.
        when (i) {
            0 -> {
                this.kind = i
            }

            1 -> {
                this.kind = i
            }

            else -> this.kind = i
        }
    }

    override fun compare(o1: Any?, o2: Any?): Int {
        if (kind == 1) {
            return compareValues((o1 as RankedItem).rank, (o2 as RankedItem).rank)
        }
        if (kind != 0) {
            // Descending by the pair's second value
            return compareValues((o2 as Pair<*, *>).second as Float?, (o1 as Pair<*, *>).second as Float?)
        }
        val contentData1 = o1 as ContentData
        val contentData2 = o2 as ContentData
        val episodeNumberString1 = ContentDataHelper.episodeNumber(contentData1)
        val episodeNumberString2 = ContentDataHelper.episodeNumber(contentData2)
        // Numbers are compared as integers, so "2" sorts before "10". A blank number sorts before
        // a filled one. A non-numeric string makes parseInt throw NumberFormatException.
        var episodeNumberResult = if (StringUtils.isEmpty(episodeNumberString1) && StringUtils.isEmpty(
                episodeNumberString2
            )
        ) {
            0
        } else if (StringUtils.isEmpty(episodeNumberString1)) {
            -1
        } else if (StringUtils.isEmpty(episodeNumberString2)) {
            1
        } else {
            val ep1 = Integer.parseInt(episodeNumberString1)
            val ep2 = Integer.parseInt(episodeNumberString2)
            ep1.compareTo(ep2)
        }

        // Season is consulted only on an episode tie, so episode 1 of season 3 sorts before
        // episode 2 of season 1.
        if (episodeNumberResult == 0) {
            val seasonNumberString1 = ContentDataHelper.seasonNumber(contentData1)
            val seasonNumberString2 = ContentDataHelper.seasonNumber(contentData2)

            val seasonNumberResult =
                if (StringUtils.isEmpty(seasonNumberString1) && StringUtils.isEmpty(seasonNumberString2)) {
                    0
                } else if (StringUtils.isEmpty(seasonNumberString1)) {
                    -1
                } else if (StringUtils.isEmpty(seasonNumberString2)) {
                    1
                } else {
                    val season1 = Integer.parseInt(seasonNumberString1).compareTo(
                        Integer.parseInt(seasonNumberString2)
                    )
                    season1
                }

            if (seasonNumberResult == 0) {
                val startTimeMs1 = ContentDataHelper.startTimeMs(contentData1)
                val startTimeMs2 = ContentDataHelper.startTimeMs(contentData2)
                // Long.MIN_VALUE marks a missing start time. An item with a time sorts before one
                // without, and two missing times leave the result at 0.
                if ((startTimeMs1 == Long.MIN_VALUE || startTimeMs2 == Long.MIN_VALUE)) {
                    if (startTimeMs1 != Long.MIN_VALUE) {
                        episodeNumberResult = -1
                    } else if (startTimeMs2 != Long.MIN_VALUE) {
                        episodeNumberResult = 1
                    }
                } else {
                    // Both times are present here, so the earlier start comes first.
                    return startTimeMs1.compareTo(startTimeMs2)
                }
            } else {
                episodeNumberResult = seasonNumberResult
            }
        }

        return episodeNumberResult
    }
}
