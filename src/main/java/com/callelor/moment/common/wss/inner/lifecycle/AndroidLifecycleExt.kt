/*
 * Builds the Scarlet Lifecycle that gates the socket by combining the foreground-tracking
 * ApplicationStartedLifecycle with ConnectivityOnLifecycle; Scarlet's combineWith reports Started
 * only while both report Started.
 */
package com.callelor.moment.common.wss.inner.lifecycle

import android.app.Application

import com.tinder.scarlet.Lifecycle
import com.tinder.scarlet.lifecycle.LifecycleRegistry

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object AndroidLifecycleExt {
    private const val DEFAULT_THROTTLE_TIMEOUT_MILLIS = 1_000L

    @JvmStatic
    @JvmOverloads
    // app startup state and internet connection state
    fun ofApplicationStarted(
        application: Application,
        throttleTimeoutMillis: Long = DEFAULT_THROTTLE_TIMEOUT_MILLIS
    ): Lifecycle {
        // Only the foreground registry gets the throttle timeout (1000 ms by default); the
        // connectivity registry uses LifecycleRegistry's default.
        return ApplicationStartedLifecycle(
            application,
            LifecycleRegistry(throttleTimeoutMillis)
        ).combineWith(
            ConnectivityOnLifecycle(
                application,
                LifecycleRegistry()
            )
        )
    }
}
