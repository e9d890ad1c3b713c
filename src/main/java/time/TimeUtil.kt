package time

/**
 * Time readings shared by the analytics code.
 */
object TimeUtil {

    /** The current wall-clock time in milliseconds since the epoch. */
    fun getCurrentTimeStamp(): Long = System.currentTimeMillis()
}
