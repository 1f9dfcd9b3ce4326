package timeline

import com.symerex.client.connect.core.datasources.ContentData

/**
 * A half-hour slot of the guide's timeline. [startTime] is in seconds; [label] is the text the
 * timeline shows for it, set when the slot is laid out; [items] are the programs placed in it.
 */
class TimeSlot(@JvmField val startTime: Long) {
    @JvmField
    var label: String? = null

    @JvmField
    val items: MutableList<ContentData> = ArrayList()

    /** The slot's length in seconds. */
    val duration: Long
        get() = 1800L
}
