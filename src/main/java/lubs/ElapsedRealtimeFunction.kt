/*
 * Exposes SystemClock.elapsedRealtime as a function usable as an injectable millisecond clock.
 */
package lubs

import android.os.SystemClock

object ElapsedRealtimeFunction : () -> Long {
    override fun invoke(): Long = SystemClock.elapsedRealtime()
}
