package app.core

import android.os.Process
import android.os.SystemClock
import lacp.AppLogger

/**
 * Start-up marks of the running app instance. The entry screen reports when the splash screen
 * behind the privacy overlay is first drawn; the time since the process started is kept and logged.
 */
object AppInstanceHolder {
    private const val TAG = "AppInstanceHolder"

    /** Milliseconds from process start to the first drawn splash, or null before it is drawn. */
    @Volatile
    var splashDrawnAfterMs: Long? = null
        private set

    fun reportSplashDrawn() {
        // Only the first report of this process counts: a recomposed splash is not a new start.
        if (splashDrawnAfterMs != null) return
        val elapsed = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime()
        splashDrawnAfterMs = elapsed
        AppLogger.logD("splash drawn ${elapsed}ms after process start", TAG)
    }
}
