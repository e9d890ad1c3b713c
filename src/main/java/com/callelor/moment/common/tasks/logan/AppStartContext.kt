/*
 * Records how the app started, a cold start by default or an install, and when, in elapsedRealtime
 * milliseconds since boot.
 */
package com.callelor.moment.common.tasks.logan

import android.os.SystemClock

data class AppStartContext(
        val source: String = SOURCE_COLD_START,
        val startTime: Long = SystemClock.elapsedRealtime(),
) {
    companion object {
        const val SOURCE_COLD_START = "cold_start"
        const val SOURCE_INSTALL = "install"
    }
}
