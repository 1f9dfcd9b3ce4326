/*
 * Bundles several unrelated callbacks into one class, and the kind value given at construction
 * picks what each method does. As a two-argument merge it keeps the ContentData with the shorter
 * positive duration, maps search hits to channel content, or unions and sorts two channel lists.
 * As a consumer it logs a throwable with a message chosen by kind. As a predicate it checks
 * playability the same way for every kind. The companion helpers build strings and fill maps
 * without using kind, and kind is the only state an instance holds.
 */
package app.device


import androidx.fragment.app.Fragment

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataHelper
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.rest.data.SearchHit
import com.symerex.client.util.StringUtils
import functions.BiFunction
import functions.Consumer
import functions.Predicate
import sort.ItemComparator

import java.util.ArrayList
import java.util.Collections

/**
 * Each method branches on kind. A method called with a kind it does not expect falls into its
 * else branch,
 * where casting p0 or p1 can throw ClassCastException.
 */
class SwitchFunction(@JvmField val kind: Int) : Consumer<Any?>, BiFunction<Any?, Any?, Any?>,
    Predicate<Any?> {

    companion object {
        @JvmStatic
        fun concatWithFragment(prefix: String?, fragment: Fragment?, suffix: String?): String {
            // StringBuilder(String) throws NullPointerException for a null prefix, so every helper
            // here needs a non-null prefix; null later parts are appended as the text "null".
            return StringBuilder(prefix).append(fragment).append(suffix).toString()
        }

        @JvmStatic
        fun concatWithChar(prefix: String?, middle: String?, suffix: Char): String {
            return StringBuilder(prefix).append(middle).append(suffix).toString()
        }

        @JvmStatic
        fun concat(prefix: String?, middle: String?, suffix: String?): String {
            return StringBuilder(prefix).append(middle).append(suffix).toString()
        }

        @JvmStatic
        fun concatWithError(prefix: String?, error: Throwable?): String {
            return StringBuilder(prefix).append(error).toString()
        }

        @JvmStatic
        fun builderOf(prefix: String?, middle: String?, suffix: String?): StringBuilder {
            return StringBuilder(prefix).append(middle).append(suffix)
        }

        @JvmStatic
        fun putPair(firstValue: Int, map: HashMap<String?, Int>, firstKey: String?, secondValue: Int, secondKey: String?) {
            // If firstKey equals secondKey, the second put wins and the map keeps secondValue
            // under that key.
            map.put(firstKey, firstValue)
            map.put(secondKey, secondValue)
        }
    }

    override fun merge(p0: Any?, p1: Any?): Any? {
        when (kind) {
            2 -> {
                // Keeps the shorter positive duration: a null or non-positive first yields second,
                // which may itself be null, and a non-positive second keeps first. Durations 30
                // and 20 return second, 20 and 30 return first, 0 and 20 return second, 20 and 0
                // return first, and 30 and 30 keep first.
                val first = p0 as ContentData?
                val second = p1 as ContentData?
                return if (first == null || first.duration <= 0L ||
                    second != null && second.duration > 0L && first.duration > second.duration
                ) {
                    second
                } else {
                    first
                }
            }
            26 -> {
                // Output follows the order of searchHits. Each hit adds at most one item, from the
                // first channel whose id equals its ref_id. Hits with no match are dropped, and
                // repeated hits give repeated entries.
                val searchHits = p0 as List<SearchHit>
                val contentDataList: List<Channel> = p1 as List<Channel>
                if (StringUtils.isEmpty(searchHits)) {
                    // An empty hit list returns an empty list without reading the channel list.
                    return emptyList<Any?>()
                } else {
                    val channelPlaybackList = ArrayList<ContentData>()
                    for (sh in searchHits) {
                        for (channel in contentDataList) {
                            if (channel.id == sh.ref_id) {
                                channelPlaybackList.add(ContentDataMapper.toContentData(channel))
                                break
                            }
                        }
                    }
                    return channelPlaybackList
                }
            }
            else -> {
                // Fetched items come first, followed by items of contentList not already present
                // by equals(). Duplicates inside the fetched list are kept because only the second
                // list is checked against the merged one.
                val fetchedProgramResponse = p0 as List<Channel>?
                val contentList = p1 as List<Channel>?
                val programMergedList = ArrayList<Channel>()
                if (StringUtils.isNotEmpty(fetchedProgramResponse)) {
                    programMergedList.addAll(fetchedProgramResponse!!)
                }
                if (StringUtils.isNotEmpty(contentList)) {
                    for (program in contentList!!) {
                        // contains is a linear scan, so this union is quadratic in list size.
                        if (!programMergedList.contains(program)) {
                            programMergedList.add(program)
                        }
                    }
                }
                // Sorting after the union means the comparator, not input order, sets the final
                // order.
                Collections.sort(programMergedList, ItemComparator(2))
                return programMergedList
            }
        }
    }

    override fun accept(p0: Any?) {
        // The cast runs before branching, so every kind expects a Throwable or null.
        val error = p0 as Throwable?
        when (kind) {
            // Kotlin's nullable toString prints "null" here. Kinds 3 and 18 use error!! and need a
            // non-null throwable.
            1 -> Logger2.instance().warn("Z", error.toString() + "Error Loading series using MetaData Root ID")
            3 -> Logger2.instance().error(
                "BackgroundPlaybackFragment",
                "Error while handling User's in-home status change during playback! " + error!!.message
            )
            4 -> Logger2.instance().error(
                "k0",
                concatWithError("Failed to play next/previous channel with error: ", error)
            )
            // The throwable goes as an argument after a {} template rather than being
            // concatenated.
            13 -> Logger2.instance().error("D", "Error while getting program data from channel id: {}", error)
            18 -> Logger2.instance().error("b", "Failed to update inline view {}", error!!.message)
            else -> Logger2.instance().error("ProgramAdapter", concatWithError("Error loading badge: ", error))
        }
    }

    override fun test(p0: Any?): Boolean {
        // Ignores kind, so every instance tests playability the same way.
        return ContentDataHelper.isPlayable(p0 as ContentData?)
    }
}
