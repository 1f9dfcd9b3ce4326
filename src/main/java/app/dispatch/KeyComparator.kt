/*
 * Orders values according to kind. ContentData is ordered by sort order and OTT providers by
 * display order, with nulls first through compareValues. Recordings are ordered by start time,
 * latest first, because arg1 is compared to arg0. Int arrays are ordered by their first element.
 */
package app.dispatch

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.rest.data.OttProviderData
import com.symerex.client.rest.data.Recording

class KeyComparator(val kind: Int) : Comparator<Any> {

    override fun compare(arg0: Any, arg1: Any): Int = when (kind) {
    0 -> compareValues((arg0 as ContentData).getSortOrder(), (arg1 as ContentData).getSortOrder())

    1 -> {
            val recording = arg0 as Recording
            (arg1 as Recording).recording_start_time.compareTo(recording.recording_start_time)
        }

    2 -> compareValues((arg0 as OttProviderData).displayOrder, (arg1 as OttProviderData).displayOrder)

    else -> {
            val first = arg0 as IntArray
            val second = arg1 as IntArray
            first[0] - second[0]
        }
}
}
