/*
 * Turns an event time in seconds into a label measured against a reference "now": a minute or hour
 * count for events since local midnight, "yesterday" plus HH:mm for the day before, and a
 * month-day date for anything older. Both day boundaries come from the now calendar, so results
 * follow the device's default time zone and locale.
 */
package app.home.time

import app.util2.StringResources
import com.callelor.moment.home.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object TimeFormatter {

    /**
     * 格式化为「刚刚」风格的相对时间 / 日期字符串。
     *
     * @param timeSeconds 事件时间，秒
     * @param nowMillis 当前时间，毫秒。传 0 时使用系统当前时间
     * @return 相对时间或日期字符串
     */
    fun formatNotificationTime(
        timeSeconds: Long,
        nowMillis: Long = 0L,
    ) : String {
        // Zero or negative timestamps give an empty string before any calendar work.
        if (timeSeconds <= 0) return ""

        val eventCal = Calendar.getInstance().apply { timeInMillis = timeSeconds * 1000L }
        val nowCal = Calendar.getInstance()
        // Any non-positive nowMillis, not only 0, keeps the system clock.
        if (nowMillis > 0) nowCal.timeInMillis = nowMillis

        // ── 今天 00:00:00 ──
        val todayStart = (nowCal.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // ── 昨天 00:00:00 ──
        val yesterdayStart = Calendar.getInstance().apply {
            // Exactly 24 hours before today's midnight, relative to the current time used.
            timeInMillis = todayStart.timeInMillis - 24L * 3600_000L
        }

        return when {
            // 今天
            eventCal.timeInMillis >= todayStart.timeInMillis -> {
                val diffMs = nowCal.timeInMillis - eventCal.timeInMillis
                // Division truncates, so 179,999 ms is 2 minutes and still reads as just now.
                val diffMin = (diffMs / 60000).toInt()
                val diffHour = diffMs / 3600000.0

                when {
                    // An event later than now but today gives a negative count and also lands
                    // here.
                    diffMin < 3 -> StringResources.getString(R.string.home_time_just_now)
                    diffMin < 60 -> StringResources.getString(R.string.home_time_minutes_ago, diffMin)
                    else -> {
                        // Hours round up: 61 minutes is about 1.017 h and shows as 2 hours.
                        val hours = Math.ceil(diffHour).toInt()
                        StringResources.getString(R.string.home_time_hours_ago, hours)
                    }
                }
            }

            // 昨天
            eventCal.timeInMillis >= yesterdayStart.timeInMillis -> {
                val timeStr = SimpleDateFormat("HH:mm", Locale.getDefault())
                    .format(eventCal.time)
                StringResources.getString(R.string.home_time_yesterday, timeStr)
            }

            // 更早
            else -> {
                // Older events show only month and day, so dates from earlier years carry no year.
                SimpleDateFormat("M月d日", Locale.getDefault())
                    .format(eventCal.time)
            }
        }
    }
}
