/*
 * A fixed closed interval from 0.95 to 1.05 inclusive. All instances are equal to one another, and
 * both constructors build the same range.
 */
package app.range

class ToleranceRange() : ClosedRange<Double> {

    constructor(flag: Int) : this()

    /**
     * Both ends are included: 1.05 is contained, but 1.051 is not.
     */
    override fun contains(value: Double) : Boolean = value in 0.95..1.05

    override fun equals(other: Any?): Boolean = other is ToleranceRange

    override fun hashCode(): Int {
        val a = 0.95.hashCode()
        val b = 1.05.hashCode()
        return (a shl 32) * 31 + (b);
    }

    override fun toString(): String = "0.95..1.05"

}
