/*
 * Range helpers: a positive-step progression over an IntRange, and an exclusive upper bound that
 * cannot overflow.
 */
package app.ranges

fun IntRange.step(step: Int): IntProgression {
    if (step <= 0) throw IllegalArgumentException("Step must be positive, was: $step.")
    return IntProgression.fromClosedRange(
        first, last, if (this.step > 0) step else -step
    )
}

infix fun Int.until(to: Int): IntRange {
    // Here to - 1 would wrap around to Int.MAX_VALUE. Otherwise 0 until 3 gives 0..2.
    if (to <= Int.MIN_VALUE) return IntRange.EMPTY
    return this..(to - 1)
}
