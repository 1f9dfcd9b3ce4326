package functions

/** Combines two values into one result. */
fun interface PairCombiner<T1, T2, R> {
    fun combine(t1: T1, t2: T2): R
}
