package timeline

/**
 * A half-hour slot of the guide's timeline. [startTime] is in seconds; [label] is the text the
 * timeline shows for it, set when the slot is laid out.
 */
class TimeSlot(@JvmField val startTime: Long) {
    @JvmField
    var label: String? = null
}
