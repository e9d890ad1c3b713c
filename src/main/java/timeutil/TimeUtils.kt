package timeutil

object TimeUtils {
    /** Monotonic nanosecond clock, for ids and intervals rather than wall-clock time. */
    fun getCurrentTimeNano(): Long = System.nanoTime()
}
