package gmtdate

import io.ktor.util.date.Month
import io.ktor.util.date.WeekDay

/**
 * Date and time fields in GMT
 *
 * [seconds] is 0..59 second
 * [minutes] in range 0..59 minute
 * [hours] in range 0..23 hour
 * [dayOfWeek] day of the week
 * [dayOfMonth] in range 1..31 day of month
 * [dayOfYear] in range 1..366 day of the year
 * [month] is the month
 * [year] any integer year
 * [timestamp] is Unix millis timestamp in UTC
 */
class GMTDate(
  val seconds: Int,
  val minutes: Int,
  val hours: Int,
  val dayOfWeek: WeekDay,
  val dayOfMonth: Int,
  val dayOfYear: Int,
  val month: Month,
  val year: Int,
  val timestamp: Long
) : Comparable<GMTDate> {
  /**
   * Ordering uses timestamp alone, while equals and hashCode also compare every calendar field.
   */
  override fun compareTo(other: GMTDate): Int = timestamp.compareTo(other.timestamp)

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is GMTDate) return false

    if (seconds != other.seconds) return false
    if (minutes != other.minutes) return false
    if (hours != other.hours) return false
    if (dayOfWeek != other.dayOfWeek) return false
    if (dayOfMonth != other.dayOfMonth) return false
    if (dayOfYear != other.dayOfYear) return false
    if (month != other.month) return false
    if (year != other.year) return false
    if (timestamp != other.timestamp) return false

    return true
  }

  override fun hashCode(): Int {
    var result = seconds
    result = 31 * result + minutes
    result = 31 * result + hours
    result = 31 * result + dayOfWeek.hashCode()
    result = 31 * result + dayOfMonth
    result = 31 * result + dayOfYear
    result = 31 * result + month.hashCode()
    result = 31 * result + year
    // Folds the 64-bit timestamp into an Int by XORing its high and low halves, as Long.hashCode
    // does.
    result = 31 * result + (timestamp xor (timestamp ushr 32)).toInt()
    return result
  }

  override fun toString(): String {
    return "GMTDate(seconds=$seconds, minutes=$minutes, hours=$hours, dayOfWeek=$dayOfWeek, dayOfMonth=$dayOfMonth," +
            " dayOfYear=$dayOfYear, month=$month, year=$year, timestamp=$timestamp)"
  }

  companion object {
    init {
      // Creates the epoch date when the class is initialised
      GMTDate(0L)
    }
  }
}
