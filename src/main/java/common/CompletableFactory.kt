package common

/**
 * Time-window checks for the guide's slot layout (SwitchMapper kind 3).
 */
object CompletableFactory {

    /** Whether [time] falls in the window that opens at [start] and closes before [end]. */
    @JvmStatic
    fun isBetween(time: Long, start: Long, end: Long): Boolean = time >= start && time < end
}
