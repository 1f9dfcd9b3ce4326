/*
 * Yields ints from start toward finalElement by step, returning finalElement last and then
 * reporting that no elements remain.
 */
package app.range

import java.util.NoSuchElementException
import kotlin.collections.IntIterator

class IntProgressionIterator(start: Int, private val finalElement: Int, private val step: Int) : IntIterator() {

    private var hasNext = if (step > 0) start <= finalElement else start >= finalElement
    private var next = if (hasNext) start else finalElement

    override fun hasNext(): Boolean = hasNext
    override fun nextInt(): Int {
        val value = next
        if (value == finalElement) {
            // Calling again after the final element, or calling on an empty progression, throws
            // NoSuchElementException.
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        }
        else {
            // Example: start 1, final 7 and step 3 yield 1, 4, 7.
            next += step
        }
        return value
    }

}
