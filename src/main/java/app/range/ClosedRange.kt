/*
 * Declares the single membership test that this package's ranges implement, taking a Double
 * whatever the element type.
 */
package app.range

interface ClosedRange<T : Comparable<T>> {

    fun contains(value: Double) : Boolean

}
