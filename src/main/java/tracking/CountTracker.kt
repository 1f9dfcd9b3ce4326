package tracking

/**
 * Follows a count that a stream reports (SwitchCallback kind 15 feeds it). A repeated count is
 * ignored; [onCountChanged] runs for a new one while [current] still holds the previous count, and
 * [current] takes the new count after the call returns.
 */
abstract class CountTracker {
    /** The last count reported; 0 before the first. */
    var current: Int = 0

    /** A count that differs from [current] was reported. */
    abstract fun onCountChanged(count: Int)
}
