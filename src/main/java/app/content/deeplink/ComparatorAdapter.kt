/*
 * Wraps a two-argument function as a java.util.Comparator, returning its result unchanged.
 */
package app.content.deeplink

import java.util.Comparator

class ComparatorAdapter<T>(val compareFunction: Function2<T, T, Int>) :
    Comparator<T> {
    override fun compare(first: T, second: T): Int {
        return compareFunction(first, second)
    }
}
