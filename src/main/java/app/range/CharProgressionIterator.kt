/*
 * Steps through characters from start to end by a signed step, working on their integer codes and
 * turning each back into a Char.
 */
package app.range

import java.util.NoSuchElementException

class CharProgressionIterator(start: Char, end: Char, private val step: Int) : Iterator<Char> {

    private val finalElement = end.toInt()
    /**
     * A range that runs against the step's direction is empty from the outset.
     */
    private var hasNext = if (step > 0) start <= end else start >= end
    private var next = if (hasNext) start.toInt() else finalElement
    override fun hasNext(): Boolean = hasNext

    override fun next(): Char {
        val value = next
        // end is returned once and then iteration stops, so end must be reachable by stepping
        // exactly from start; for example, 'a' to 'c' with step 1 yields a, b, c.
        if (value == finalElement) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        }
        else {
            next += step
        }
        return value.toChar()
    }

}
