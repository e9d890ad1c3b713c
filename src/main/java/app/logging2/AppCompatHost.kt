package app.logging2

/**
 * The log proxy that [lacp.LogUtils] hands every message to; it also uploads the recent logs on
 * request. The implementation is [androidx.appcompat.app.an_2].
 */
interface AppCompatHost {

    /** Uploads the logs of the last [dayCount] days up to [timestamp]. */
    fun uploadLog(timestamp: Long = System.currentTimeMillis(), dayCount: Int = 3)
}
