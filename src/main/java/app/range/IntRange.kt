/*
 * Extends IntProgression with closed-range naming and value semantics. start and endInclusive
 * alias first and last, a range is empty when start is past endInclusive, and all empty ranges are
 * equal with hash -1. The suppression lets the code reach members Kotlin would otherwise hide,
 * such as the IntProgression constructor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.range

class IntRange(start: Int, endInclusive: Int, step: Int) : IntProgression(start, endInclusive, step), ClosedRange<Int> {

    /** The first element, named as in a closed range. */
    val start: Int get() = first

    /** The last element, named as in a closed range. */
    val endInclusive: Int get() = last

    override fun contains(value: Double): Boolean {
        // The Double is truncated toward zero, so 2.9 counts as 2 and is contained in 1..2.
        val int = value.toInt()
        return start <= int && int <= endInclusive
    }

    override fun equals(other: Any?): Boolean {
        if (other is IntRange) {
            return isEmpty() && other.isEmpty() || start == other.start && endInclusive == other.endInclusive
        }
        return false
    }

    /**
     * Example: 1..3 hashes to 31 * 1 + 3 = 34.
     */
    override fun hashCode(): Int = if (isEmpty()) -1 else 31 * start + endInclusive

    override fun isEmpty(): Boolean = start > endInclusive

    override fun toString(): String = "$start..$endInclusive"

    companion object {
        /**
         * EMPTY is 1..0, which is empty because 1 > 0.
         */
        val EMPTY = IntRange(1, 0, 1)
    }

}
