/*
 * Abstract Comparable base whose compareTo always yields zero. A stable sort such as sortedWith
 * therefore leaves subclasses in their input order.
 */
package app.typeutil

import kotlin.reflect.jvm.internal.impl.resolve.deprecation.DeprecationLevelValue

abstract class DeprecationOrdered : Comparable<DeprecationOrdered> {
    // All instances compare as equal
    override fun compareTo(other: DeprecationOrdered): Int {
        return DeprecationLevelValue.ERROR.compareTo(DeprecationLevelValue.ERROR)
    }
}
