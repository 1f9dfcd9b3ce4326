package lineup

import com.symerex.client.connect.core.datasources.ContentData
import paging.Cursor2
import timeline.TimeSlot

/**
 * The guide's lineup laid out in half-hour [TimeSlot]s, loaded page by page. [liveSlotStart] is
 * the start (in seconds) of the slot that is on air now: programs still running in it are kept
 * there even when they started before it.
 */
class LineupSource(@JvmField var liveSlotStart: Long) {

    /**
     * What one lineup load asks for: programs starting at [minStartTime] (seconds) or later, read
     * a page at a time through [pager].
     */
    class Request(@JvmField val minStartTime: Long, @JvmField val pager: Cursor2<ContentData>)

    /**
     * One load of [owner]'s lineup for [request]. SwitchMapper kind 3 turns each page of
     * programs into slots: [currentSlot] is the slot still being filled, held over from one page
     * to the next until the last page closes it.
     */
    class Fetcher(@JvmField val owner: LineupSource, @JvmField val request: Request) {
        @JvmField
        var currentSlot: TimeSlot? = null
    }
}
