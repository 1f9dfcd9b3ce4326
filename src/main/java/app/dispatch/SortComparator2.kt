/*
 * Orders values in one of four ways chosen by kind: recent entries newest first, byte arrays by
 * length and then by byte value, Int positions with -1 ahead of every other value, and program
 * data by start time.
 */
package app.dispatch

import com.symerex.client.rest.data.ProgramData
import app.personalization.RecentEntry
import java.util.Comparator

 class SortComparator2(val kind:Int): Comparator<Any>
 {
     override fun compare(obj: Any, obj2: Any): Int
     {
         when (kind)
         {
             0 -> {
                 val a = obj as RecentEntry
                 val b = obj2 as RecentEntry
                 // b is compared to a, reversing the natural order so that a later creation_time
                 // comes first.
                 return b.item.creation_time.compareTo(a.item.creation_time)
             }
             1 -> {
                 val bytes = obj as ByteArray
                 val otherBytes = obj2 as ByteArray
                 if (bytes.size != otherBytes.size) {
                     // Shorter arrays sort first regardless of content. Arrays of equal length
                     // compare their first differing byte as signed values; e.g. [1,2] vs [1,5]
                     // gives -3, and a byte of -128 sorts before 1.
                     return bytes.size - otherBytes.size
                 }
                 for (i in bytes.indices) {
                     val value = bytes[i]
                     val otherValue = otherBytes[i]

                     if (value != otherValue) {
                         return value - otherValue
                     }
                 }
                 return 0
             }
             2 -> {
                 val first: Int = obj as Int
                 val second: Int = obj2 as Int
                 // -1 ranks below every other value: (-1,5) gives -1, (3,-1) gives 1, and (-1,-1)
                 // gives 0. Any other pair gives the plain difference, e.g. (3,7) gives -4.
                 if (first == -1 ) return if (second == -1) 0 else -1
                 return if (second == -1) 1 else first - second
             }
             else -> {
                 var a = obj as ProgramData
                 val b = obj2 as ProgramData
                 // compareValues puts a null start_time before any non-null one.
                 return compareValues(a.start_time, b.start_time)
             }
         }
     }

 }
