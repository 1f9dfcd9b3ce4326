/*
 * Builds a GMTDate from epoch milliseconds through a GMT Calendar that uses Locale.ROOT. A null
 * timestamp leaves the Calendar at its current time.
 */
package gmtdate

import io.ktor.util.date.Month
import io.ktor.util.date.WeekDay
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

val gmtZone: TimeZone = TimeZone.getTimeZone("GMT")

/**
 * Create an instance of [GMTDate] from [timestamp] milliseconds (since beginning of epoch)
 */
fun GMTDate(timestamp: Long?): GMTDate = Calendar.getInstance(gmtZone, Locale.ROOT).run {
  if(null!= timestamp)
    this.timeInMillis = timestamp

  // In the GMT zone both offsets are zero, so the stored timestamp equals timeInMillis.
  val gmtOffset = get(Calendar.ZONE_OFFSET) + get(Calendar.DST_OFFSET)

  // Calendar numbers days 1=Sunday to 7=Saturday, so (1+5)%7=6 selects the seventh WeekDay and
  // (2+5)%7=0 selects the first; Calendar months are 0-based.
  GMTDate(
    get(Calendar.SECOND),
    get(Calendar.MINUTE),
    get(Calendar.HOUR_OF_DAY),
    WeekDay.values()[(get(Calendar.DAY_OF_WEEK) + 5) % 7],
    get(Calendar.DAY_OF_MONTH),
    get(Calendar.DAY_OF_YEAR),
    Month.values()[get(Calendar.MONTH)],
    get(Calendar.YEAR),
    timeInMillis + gmtOffset
  )
}
