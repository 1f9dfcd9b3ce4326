/*
 * Compares values according to kind: ContentData by sort order, episodes by season, episode number
 * and start time, PlayedRangeTracker.a_2 by its a field, and audio track labels by order. The
 * episode comparison builds an ascending result and negates it at the end, so larger seasons and
 * episode numbers come first.
 */
package app.dispatch

import com.harmonicinc.clientsideadtracking.tracking.util.PlayedRangeTracker
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataHelper
import com.symerex.client.connect.core.media.audio.AudioTrackLabel
import com.symerex.client.util.StringUtils

class SortComparator(val kind: Int) : Comparator<Any> {

    override fun compare(arg0: Any, arg1: Any): Int {
        return when (kind) {
            0 -> compareValues((arg0 as ContentData).getSortOrder(), (arg1 as ContentData).getSortOrder())

            // Episodes in descending order of season, episode number and start time
            1 -> {
                val episode1 = arg0 as ContentData
                val episode2 = arg1 as ContentData
                val season1 = ContentDataHelper.getSeasonNumber(episode1)
                val season2 = ContentDataHelper.getSeasonNumber(episode2)
                // An empty season gives -1 before negation, so an episode without a season sorts
                // after one with a season. Seasons 2 and 1 give 1, which is negated to -1 and puts
                // season 2 first. Integer.valueOf throws NumberFormatException for a non-numeric
                // season.
                var result = if (StringUtils.isEmpty(season1) && StringUtils.isEmpty(season2)) {
                    0
                } else if (StringUtils.isEmpty(season1)) {
                    -1
                } else if (StringUtils.isEmpty(season2)) {
                    1
                } else {
                    Integer.valueOf(season1).compareTo(Integer.valueOf(season2))
                }
                if (result == 0) {
                    val episodeNumber1 = ContentDataHelper.getEpisodeNumber(episode1)
                    val episodeNumber2 = ContentDataHelper.getEpisodeNumber(episode2)
                    var episodeResult = 0
                    // Episode numbers follow the same rules as seasons and are compared only when
                    // the seasons tie.
                    if (!StringUtils.isEmpty(episodeNumber1) || !StringUtils.isEmpty(episodeNumber2)) {
                        episodeResult = if (StringUtils.isEmpty(episodeNumber1)) {
                            -1
                        } else if (StringUtils.isEmpty(episodeNumber2)) {
                            1
                        } else {
                            Integer.valueOf(episodeNumber1).compareTo(Integer.valueOf(episodeNumber2))
                        }
                    }
                    if (episodeResult == 0) {
                        val startTime1 = ContentDataHelper.getStartTime(episode1)
                        val startTime2 = ContentDataHelper.getStartTime(episode2)
                        // Long.MIN_VALUE marks a missing start time; when both start times are
                        // present, the later start sorts first after negation.
                        if (startTime1 != Long.MIN_VALUE && startTime2 != Long.MIN_VALUE) {
                            result = startTime1.compareTo(startTime2)
                        } else {
                            if (startTime1 != Long.MIN_VALUE) {
                                // These returns skip the negation, so an episode with a start time
                                // sorts after one without.
                                return 1
                            }
                            if (startTime2 != Long.MIN_VALUE) {
                                return -1
                            }
                            result = episodeResult
                        }
                    } else {
                        result = episodeResult
                    }
                }
                -result
            }

            2 -> compareValues((arg0 as PlayedRangeTracker.a_2).a, (arg1 as PlayedRangeTracker.a_2).a)

            else -> Integer.compare((arg0 as AudioTrackLabel).order, (arg1 as AudioTrackLabel).order)
        }
    }
}
