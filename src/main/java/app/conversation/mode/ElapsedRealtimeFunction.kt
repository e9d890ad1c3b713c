/*
 * Returns milliseconds since device boot, deep sleep included, as a no-argument function yielding
 * Long.
 */
package app.conversation.mode

import android.os.SystemClock

object ElapsedRealtimeFunction : () -> Long {
    override fun invoke(): Long = SystemClock.elapsedRealtime()
}
