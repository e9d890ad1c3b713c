package timeutil

import java.util.Calendar

/** [hours] hours in milliseconds, e.g. getHour(24) is one day. */
fun getHour(hours: Int): Long = hours * 60L * 60L * 1000L

/**
 * Whether [timeMillis] falls on the current calendar day in the device's time zone; null is never
 * today.
 */
fun isToday(timeMillis: Long?): Boolean {
    if (timeMillis == null) return false
    val now = Calendar.getInstance()
    val then = Calendar.getInstance().apply { this.timeInMillis = timeMillis }
    return now.get(Calendar.YEAR) == then.get(Calendar.YEAR) &&
        now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)
}

/**
 * Whether [timeMillis] lies within the last [windowMillis] up to now; null, or a time in the
 * future, is not.
 */
fun isWithinRecentMillis(timeMillis: Long?, windowMillis: Long): Boolean {
    if (timeMillis == null) return false
    val elapsed = System.currentTimeMillis() - timeMillis
    return elapsed in 0..windowMillis
}
