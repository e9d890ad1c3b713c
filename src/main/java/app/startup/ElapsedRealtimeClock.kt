/*
 * Supplies SystemClock.elapsedRealtime() milliseconds as an injectable function, the default
 * StartupTracker clock.
 */
package app.startup

import android.os.SystemClock

internal object ElapsedRealtimeClock : () -> Long {
    override fun invoke(): Long = SystemClock.elapsedRealtime()
}
