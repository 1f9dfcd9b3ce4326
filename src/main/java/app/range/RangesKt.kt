/*
 * Small helpers for longs and int ranges: taking the smaller of two longs, clamping a long to
 * fixed bounds, re-stepping a range, and building a half-open range.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.range

fun minLong(a: Long, b: Long): Long = if (a <= b) a else b

fun Long.clampToSafeLong(): Long {
    if (this < -4611686018427387903L) return -4611686018427387903L
    if (this > 4611686018427387903L) return 4611686018427387903L
    return this
}

fun IntRange.withStep(step: Int): IntProgression {
    val messagePrefix = "Step must be positive, was: "
    require(step > 0) { messagePrefix + step + "." }
    // The new step keeps the range's direction, so a positive argument is negated when the range
    // runs downward; for example, 1..10 with step 3 gives 1, 4, 7, 10.
    return IntProgression(start, endInclusive, if (this.step > 0) step else -step)
}

/**
 * end - 1 would overflow at Int.MIN_VALUE, so that case returns EMPTY; otherwise untilRange(0, 3)
 * covers 0, 1, 2.
 */
fun untilRange(i: Int, end: Int): IntRange = if (end <= Int.MIN_VALUE) IntRange.EMPTY else IntRange(i, end - 1, 1)
