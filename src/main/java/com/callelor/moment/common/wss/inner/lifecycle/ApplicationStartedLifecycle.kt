/*
 * Turns activity start and stop callbacks into Scarlet Started and Stopped states by counting
 * started activities across the whole application. Construction registers the callbacks and then
 * seeds the state from ProcessLifecycleOwner, so an instance created while the app is already
 * visible starts as Started instead of waiting for the next activity start. Every state is pushed
 * into the wrapped LifecycleRegistry, which also serves this class's Lifecycle interface by
 * delegation.
 */
package com.callelor.moment.common.wss.inner.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

import androidx.lifecycle.ProcessLifecycleOwner

import com.tinder.scarlet.Lifecycle
import com.tinder.scarlet.ShutdownReason
import com.tinder.scarlet.lifecycle.LifecycleRegistry

import lacp.AppLogger

class ApplicationStartedLifecycle(
    application: Application,
    private val lifecycleRegistry: LifecycleRegistry
) : Lifecycle by lifecycleRegistry {

    companion object {
        private const val TAG = "WS_Lifecycle"
    }

    /**
     * Activities between onActivityStarted and onActivityStopped; only the 0→1 and 1→0 transitions
     * emit a state.
     */
    private var startedActivityCount = 0

    init {
        application.registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks())
        emitCurrentState()
    }

    private fun emitCurrentState() {
        val currentState = ProcessLifecycleOwner.get().lifecycle.currentState
        val isAtLeastStarted = currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)

        AppLogger.logI(
            "[AppLifecycle] init: currentState=$currentState, " +
                    "isAtLeastStarted=$isAtLeastStarted → ${if (isAtLeastStarted) "Started" else "Stopped"}",
            TAG
        )

        // If the process is not yet started nothing is emitted here; the first onActivityStarted
        // emits Started later.
        if (isAtLeastStarted) {
            // Counts the already-visible app as one activity, so its later onActivityStopped
            // brings the count to 0 and emits Stopped.
            startedActivityCount = 1
            lifecycleRegistry.onNext(
                com.tinder.scarlet.Lifecycle.State.Started
            )
        }
    }

    inner class ActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // unused
        }

        override fun onActivityStarted(activity: Activity) {
            startedActivityCount++
            AppLogger.logI(
                "[AppLifecycle] onActivityStarted: ${activity.javaClass.simpleName}, count=$startedActivityCount",
                TAG
            )
            // Emits only for the first visible activity: A starts (count 1, Started), then B
            // starts (count 2, nothing emitted).
            if (startedActivityCount == 1) {
                AppLogger.logI(
                    "[AppLifecycle] → Started (App moved to foreground)",
                    TAG
                )
                lifecycleRegistry.onNext(Lifecycle.State.Started)
            }
        }

        override fun onActivityResumed(activity: Activity) {
            // unused
        }

        override fun onActivityPaused(activity: Activity) {
            // unused
        }

        override fun onActivityStopped(activity: Activity) {
            startedActivityCount--
            AppLogger.logI(
                "[AppLifecycle] onActivityStopped: ${activity.javaClass.simpleName}, count=$startedActivityCount",
                TAG
            )
            // Android starts the next activity before stopping the previous one, so switching A→B
            // goes 1→2→1 and never reaches 0; only leaving the app emits Stopped.
            if (startedActivityCount == 0) {
                AppLogger.logI(
                    "[AppLifecycle] → Stopped (reason: App moved to background)",
                    TAG
                )
                // 1000 is the WebSocket normal-closure code.
                lifecycleRegistry.onNext(
                    Lifecycle.State.Stopped.WithReason(
                        ShutdownReason(1_000, "App is stopped")
                    )
                )
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            // unused
        }

        override fun onActivityDestroyed(activity: Activity) {
            // unused
        }
    }
}
