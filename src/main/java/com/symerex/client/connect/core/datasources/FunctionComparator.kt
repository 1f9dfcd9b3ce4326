/*
 * Adapts a two-argument function into a Comparator by calling it for each comparison.
 */
package com.symerex.client.connect.core.datasources

class FunctionComparator<T>(val compareFn: (T, T) -> Int) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareFn(o1, o2)
    }
}
