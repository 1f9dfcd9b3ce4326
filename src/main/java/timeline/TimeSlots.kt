package timeline

import java.util.Calendar
import java.util.Date

/**
 * The guide's timeline of slots from [now] (seconds). Slots before [nextDayStart] are today's;
 * those up to [laterDayStart] are tomorrow's; later ones are labelled with their weekday.
 */
class TimeSlots(@JvmField val now: Long) {

    @JvmField
    val nextDayStart: Date = dayStart(1)

    @JvmField
    val laterDayStart: Date = dayStart(2)

    private fun dayStart(daysAhead: Int): Date {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = now * 1000
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        calendar.add(Calendar.DAY_OF_YEAR, daysAhead)
        return calendar.time
    }

    /** Loads the slots of [timeSlots]; each slot is labelled as it is loaded. */
    class Loader(@JvmField val timeSlots: TimeSlots)
}
