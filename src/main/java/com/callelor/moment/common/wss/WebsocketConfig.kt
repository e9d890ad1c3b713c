package com.callelor.moment.common.wss

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
object WebsocketConfig {
    /**
     * These three values are in seconds, while DEFAULT_REQUEST_TIMEOUT below is in milliseconds.
     */
    const val CONNECT_TIMEOUT = 10L // 10 seconds for initial connection
    const val READ_TIMEOUT = 30L    // 30 seconds for reading operations
    const val WRITE_TIMEOUT = 10L   // 10 seconds for writing operations

    // Default timeout for requests that don't specify one
    const val DEFAULT_REQUEST_TIMEOUT = 30000L
}
