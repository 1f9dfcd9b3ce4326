/*
 * A CharRange that also answers ClosedRange queries and compares by value. Any two empty ranges,
 * where start is past end, are equal and share hash -1; non-empty ranges are equal when both ends
 * match, and the string form is start..end.
 */
package app.range

class CharClosedRange(start: Char, endInclusive: Char) : CharRange(start, endInclusive), ClosedRange<Char> {

    override fun contains(value: Double): Boolean {
        val char = (value as Any) as Char
        return start <= char && char <= endInclusive
    }

    override fun equals(other: Any?): Boolean {
        if (other is CharClosedRange) {
            return if (start > endInclusive && other.start > other.endInclusive) true else this.start == other.start && this.endInclusive == other.endInclusive
        }
        return false
    }

    /**
     * Example: 'a'..'c' hashes to 31 * 97 + 99 = 3106.
     */
    override fun hashCode(): Int = if (start > endInclusive) -1 else 31 * start.toInt() + endInclusive.toInt()

    override fun toString(): String = "$start..$endInclusive"

    companion object {

        init {
            // Builds the empty range once when the class is loaded.
            CharClosedRange('\u0001', '\u0000')
        }

    }

}
