package timeutil

import java.util.Calendar
import java.util.concurrent.TimeUnit

/** [hours] hours in milliseconds, e.g. getHour(24) is one day. */
fun getHour(hours: Int): Long = TimeUnit.HOURS.toMillis(hours.toLong())

/** Whether [timeMillis] falls on the current calendar day in the default time zone; null is false. */
fun isToday(timeMillis: Long?): Boolean {
    if (timeMillis == null) return false
    val now = Calendar.getInstance()
    val then = Calendar.getInstance().apply { this.timeInMillis = timeMillis }
    return now.get(Calendar.YEAR) == then.get(Calendar.YEAR) &&
        now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)
}

/** Whether [timeMillis] lies within the last [windowMillis] up to now; null or a future time is false. */
fun isWithinRecentMillis(timeMillis: Long?, windowMillis: Long): Boolean {
    if (timeMillis == null) return false
    val elapsed = System.currentTimeMillis() - timeMillis
    return elapsed in 0..windowMillis
}
