package com.callelor.moment.common.wss

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
object WebsocketConstants {
    /**
     * All values in this object are milliseconds.
     */
    const val HEARTBEAT_INTERVAL = 30000L  // 30 seconds

    // Optimized backoff times
    const val BACKOFF_BASE_DURATION = 1000L      // 1 second
    /**
     * If passed to OptimizedBackoffStrategy, this must stay at or above the base duration, or its
     * init throws.
     */
    const val BACKOFF_MAX_DURATION = 30000L      // 30 seconds (max delay)


}
