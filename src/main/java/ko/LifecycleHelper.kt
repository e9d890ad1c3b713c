package ko

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.callelor.moment.common.BaseApplication
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import app.event2.ScreenStoppedEvent
import app.event2.AppEvents
import app.event2.ScreenPausedEvent
import kotlin.math.max
import lacp.AppLogger
import lacp.LogUtils

/**
 * A helper class that manages application lifecycle events and notifies registered listeners.
 * 
 * This class implements [Application.ActivityLifecycleCallbacks] to track activity lifecycle events
 * and provides a way to register custom [AppLifecycleListener] to receive notifications about
 * application foreground, background, and lifecycle events.
 * 
 */
object LifecycleHelper : Application.ActivityLifecycleCallbacks {

    private const val TAG = "LifecycleHelper"

    /**
     * Dispatch loops iterate a snapshot of this list. A listener added or removed from inside a
     * callback does not change the pass already in progress.
     */
    private val lifecycleListeners: MutableList<AppLifecycleListener> = CopyOnWriteArrayList()

    private var createdActivityCount = 0    // How many activities were created
    private var resumedActivityCount = 0    // how many activities were resumed
    /**
     * Set to false by the first onActivityResumed and never set back to true here.
     */
    private var isFirstStart = true         // "isFirstStart" should be scoped to the entire life

    /**
     * Adds a listener to receive application lifecycle event notifications.
     * 
     * The listener will be called for the following events:
     * - [AppLifecycleListener.initialize] - Called when the listener is first registered
     * - [AppLifecycleListener.onAppStateChanged] - Called after initialization with current app state
     * - [AppLifecycleListener.onAppForeground] - Called when app enters foreground
     * - [AppLifecycleListener.onAppBackground] - Called when app enters background
     * - [AppLifecycleListener.onTrimMemory] - Called when app should trim memory
     * - All Activity lifecycle events (with [Activity] instances)
     * 
     * @param listener The [AppLifecycleListener] to register. If already registered, this method does nothing.
     */
    @Suppress("KDocUnresolvedReference")
    @JvmStatic
    fun addListener(listener: AppLifecycleListener) {
        // Duplicates are detected with the listener's equals. A listener already present gets no
        // second initialize or onAppStateChanged call.
        if (!lifecycleListeners.contains(listener)) {
            // If initialize throws, onAppStateChanged is skipped for that listener. The listener is
            // still added below and receives later events.
            try {
                listener.initialize()
                // Passes the current state so a listener registered mid-session learns whether the
                // app is in the foreground without waiting for the next transition.
                listener.onAppStateChanged(isFirstStart, isInBackground())
            } catch (e: Exception) {
                LogUtils.error(
                    TAG,
                    "Listener ${listener.javaClass.simpleName} threw exception: ${e.message}"
                )
                AppLogger.getLogWTF(e)
            }
            // Added only after initialize and onAppStateChanged have run, so no lifecycle dispatch
            // reaches this listener before its setup calls.
            lifecycleListeners.add(listener)
        }
    }

    /**
     * Removes a listener from the application lifecycle event notification list.
     * 
     * If the listener is not registered, this method does nothing.
     * 
     * @param listener The [AppLifecycleListener] to remove.
     */
    @JvmStatic
    fun removeListener(listener: AppLifecycleListener) {
        lifecycleListeners.remove(listener)
    }

    /**
     * Returns whether the application is currently in the background.
     * 
     * The application is considered to be in the background when no activities are resumed
     * (i.e., `resumedActivityCount` is 0).
     * 
     * @return `true` if the application is in the background, `false` if it is in the foreground.
     */
    @JvmStatic
    fun isInBackground() = !(resumedActivityCount > 0)

    /**
     * Dispatches a memory trim request to all registered listeners.
     * 
     * This method should be called when the system requests the application to trim its memory
     * usage. All registered listeners will have their [AppLifecycleListener.onTrimMemory] method called.
     */
    fun dispatchTrimMemory() {
        // Each listener call is wrapped separately, so one listener throwing still lets the others
        // run. Only Exception is caught; an Error propagates out of the callback.
        lifecycleListeners.forEach {
            try {
                it.onTrimMemory()
            } catch (e: Exception) {
                LogUtils.error(TAG, "Listener ${it.javaClass.simpleName} threw exception: ${e.message}")
                AppLogger.getLogWTF(e)
            }
        }
    }

    /**
     * Dispatches the user's privacy agreement to all registered listeners, so the initializers
     * that wait for consent can start. Each listener call is wrapped separately.
     */
    @JvmStatic
    fun onPrivacyAgreed() {
        lifecycleListeners.forEach {
            try {
                it.onPrivacyAgreed()
            } catch (e: Exception) {
                LogUtils.error(TAG, "Listener ${it.javaClass.simpleName} threw exception: ${e.message}")
                AppLogger.getLogWTF(e)
            }
        }
    }

    /**
     * Called when an activity is created. Increments the created activity count,
     * updates the top activity reference in [BaseApplication], and notifies all registered listeners.
     * 
     * @param activity The [Activity] that was created.
     * @param savedInstanceState The saved instance state bundle.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Clamped on destroy below, so this count never drops under 0.
        createdActivityCount++
        BaseApplication.topActivityRef = WeakReference(activity)
        // Listeners see onActivityCreated after the created count and the top activity reference
        // have already been updated.
        lifecycleListeners.forEach {
            try {
                it.onActivityCreated(activity, savedInstanceState)
            } catch (e: Exception) {
                LogUtils.error(TAG, "Listener ${it.javaClass.simpleName} threw exception: ${e.message}")
                AppLogger.getLogWTF(e)
            }
        }
    }

    /**
     * Called when an activity is destroyed. Decrements the created activity count
     * and notifies all registered listeners.
     * 
     * @param activity The [Activity] that was destroyed.
     */
    override fun onActivityDestroyed(activity: Activity) {
        // Clamped at 0 so a destroy without a matching create cannot make the count negative.
        createdActivityCount = max(0, createdActivityCount - 1)
        lifecycleListeners.forEach {
            try {
                it.onActivityDestroyed(activity)
            } catch (e: Exception) {
                LogUtils.error(TAG, "Listener ${it.javaClass.simpleName} threw exception: ${e.message}")
                AppLogger.getLogWTF(e)
            }
        }
    }

    /**
     * Called when an activity is paused. Decrements the resumed activity count.
     * 
     * If this is the last resumed activity (i.e., count reaches 0), it indicates
     * the application is entering the background:
     * - Emits [ScreenStoppedEvent] to [AppEvents]
     * - Notifies all registered listeners via [AppLifecycleListener.onAppBackground]
     * 
     * @param activity The [Activity] that was paused.
     */
    override fun onActivityPaused(activity: Activity) {
        // Clamped at 0 so an unmatched pause cannot make the count negative. A pause arriving
        // while the count is already 0 still meets the check below and dispatches background
        // again.
        resumedActivityCount = max(0, resumedActivityCount - 1)
        // this means the application has been paused (all activities are in pause states)
        if (resumedActivityCount == 0) {
            // The background event is emitted before the listeners' onAppBackground. Both run before
            // the per-activity onActivityPaused below.
            AppEvents.emit(ScreenStoppedEvent)
            lifecycleListeners.forEach {
                try {
                    it.onAppBackground()
                } catch (e: Exception) {
                    LogUtils.error(TAG, "Listener ${it.javaClass.simpleName} threw exception: ${e.message}")
                    AppLogger.getLogWTF(e)
                }
            }
        }

        // Runs for every pause, whether or not background was just dispatched.
        lifecycleListeners.forEach {
            try {
                it.onActivityPaused(activity)
            } catch (e: Exception) {
                LogUtils.error(TAG, "Listener ${it.javaClass.simpleName} threw exception: ${e.message}")
                AppLogger.getLogWTF(e)
            }
        }
    }

    /**
     * Called after an activity's onCreate has run.
     * Notifies all registered listeners.
     * 
     * @param activity The [Activity] that was created.
     * @param savedInstanceState The saved instance state bundle.
     */
    override fun onActivityPostCreated(activity: Activity, savedInstanceState: Bundle?) {
        lifecycleListeners.forEach {
            try {
                it.onActivityPostCreated(activity, savedInstanceState)
            } catch (e: Exception) {
                LogUtils.error(TAG, "Listener ${it.javaClass.simpleName} threw exception: ${e.message}")
                AppLogger.getLogWTF(e)
            }
        }
    }

    /**
     * Called after an activity's onDestroy has run.
     * Notifies all registered listeners.
     * 
     * @param activity The [Activity] that was destroyed.
     */
    override fun onActivityPostDestroyed(activity: Activity) {
        lifecycleListeners.forEach {
            try {
                it.onActivityPostDestroyed(activity)
            } catch (e: Exception) {
                LogUtils.error(TAG, "Listener ${it.javaClass.simpleName} threw exception: ${e.message}")
                AppLogger.getLogWTF(e)
            }
        }
    }

    /**
     * Called after an activity's onPause has run.
     * Notifies all registered listeners.
     * 
     * @param activity The [Activity] that was paused.
     */
    override fun onActivityPostPaused(activity: Activity) {
        lifecycleListeners.forEach {
            try {
                it.onActivityPostPaused(activity)
            } catch (e: Exception) {
                LogUtils.error(TAG, "Listener ${it.javaClass.simpleName} threw exception: ${e.message}")
                AppLogger.getLogWTF(e)
            }
        }
    }

    /**
     * Called after an activity's onResume has run.
     * Notifies all registered listeners.
     * 
     * @param activity The [Activity] that was resumed.
     */
    override fun onActivityPostResumed(activity: Activity) {
        lifecycleListeners.forEach {
            try {
                it.onActivityPostResumed(activity)
            } catch (e: Exception) {
                LogUtils.error(TAG, "Listener ${it.javaClass.simpleName} threw exception: ${e.message}")
                AppLogger.getLogWTF(e)
            }
        }
    }

    /**
     * Called after an activity's onStart has run.
     * Notifies all registered listeners.
     * 
     * @param activity The [Activity] that was started.
     */
    override fun onActivityPostStarted(activity: Activity) {
        lifecycleListeners.forEach {
            try {
                it.onActivityPostStarted(activity)
            } catch (e: Exception) {
                LogUtils.error(TAG, "Listener ${it.javaClass.simpleName} threw exception: ${e.message}")
                AppLogger.getLogWTF(e)
            }
        }
    }

    /**
     * Called after an activity's onStop has run.
     * Notifies all registered listeners.
     * 
     * @param activity The [Activity] that was stopped.
     */
    override fun onActivityPostStopped(activity: Activity) {
        lifecycleListeners.forEach {
            try {
                it.onActivityPostStopped(activity)
            } catch (e: Exception) {
                LogUtils.error(TAG, "Listener ${it.javaClass.simpleName} threw exception: ${e.message}")
                AppLogger.getLogWTF(e)
            }
        }
    }

    /**
     * Called before an activity's onCreate runs.
     * Notifies all registered listeners.
     * 
     * @param activity The [Activity] being created.
     * @param savedInstanceState The saved instance state bundle.
     */
    override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
        lifecycleListeners.forEach {
            try {
                it.onActivityPreCreated(activity, savedInstanceState)
            } catch (e: Exception) {
                LogUtils.error(TAG, "Listener ${it.javaClass.simpleName} threw exception: ${e.message}")
                AppLogger.getLogWTF(e)
            }
        }
    }

    /**
     * Called before an activity's onDestroy runs.
     * Notifies all registered listeners.
     * 
     * @param activity The [Activity] being destroyed.
     */
    override fun onActivityPreDestroyed(activity: Activity) {
        lifecycleListeners.forEach {
            try {
                it.onActivityPreDestroyed(activity)
            } catch (e: Exception) {
                LogUtils.error(TAG, "Listener ${it.javaClass.simpleName} threw exception: ${e.message}")
                AppLogger.getLogWTF(e)
            }
        }
    }

    /**
     * Called before an activity's onPause runs.
     * Notifies all registered listeners.
     * 
     * @param activity The [Activity] being paused.
     */
    override fun onActivityPrePaused(activity: Activity) {
        lifecycleListeners.forEach {
            try {
                it.onActivityPrePaused(activity)
            } catch (e: Exception) {
                LogUtils.error(TAG, "Listener ${it.javaClass.simpleName} threw exception: ${e.message}")
                AppLogger.getLogWTF(e)
            }
        }
    }

    /**
     * Called before an activity's onResume runs.
     * Notifies all registered listeners.
     * 
     * @param activity The [Activity] being resumed.
     */
    override fun onActivityPreResumed(activity: Activity) {
        lifecycleListeners.forEach {
            try {
                it.onActivityPreResumed(activity)
            } catch (e: Exception) {
                LogUtils.error(TAG, "Listener ${it.javaClass.simpleName} threw exception: ${e.message}")
                AppLogger.getLogWTF(e)
            }
        }
    }

    /**
     * Called before an activity's onStart runs.
     * Notifies all registered listeners.
     * 
     * @param activity The [Activity] being started.
     */
    override fun onActivityPreStarted(activity: Activity) {
        lifecycleListeners.forEach {
            try {
                it.onActivityPreStarted(activity)
            } catch (e: Exception) {
                LogUtils.error(TAG, "Listener ${it.javaClass.simpleName} threw exception: ${e.message}")
                AppLogger.getLogWTF(e)
            }
        }
    }

    /**
     * Called before an activity's onStop runs.
     * Notifies all registered listeners.
     * 
     * @param activity The [Activity] being stopped.
     */
    override fun onActivityPreStopped(activity: Activity) {
        lifecycleListeners.forEach {
            try {
                it.onActivityPreStopped(activity)
            } catch (e: Exception) {
                LogUtils.error(TAG, "Listener ${it.javaClass.simpleName} threw exception: ${e.message}")
                AppLogger.getLogWTF(e)
            }
        }
    }

    /**
     * Called when an activity is resumed. Increments the resumed activity count.
     * 
     * If this is the first activity to be resumed (i.e., count was 0), it indicates
     * the application is entering the foreground:
     * - Emits [ScreenPausedEvent] to [AppEvents]
     * - Notifies all registered listeners via [AppLifecycleListener.onAppForeground]
     * - Updates [isFirstStart] to false after the first foreground event
     * 
     * Also updates the top activity reference in [BaseApplication] and notifies
     * all registered listeners about the activity resume event.
     * 
     * @param activity The [Activity] that was resumed.
     */
    override fun onActivityResumed(activity: Activity) {
        // If the counter is at 0, then the application is now in the foreground.
        val firstResume = resumedActivityCount == 0
        // firstResume is read before the increment. With 0 resumed, firstResume is true and the
        // count becomes 1. A second activity resuming while the first is still resumed makes the
        // count 2 and does not dispatch foreground again.
        resumedActivityCount++
        BaseApplication.topActivityRef = WeakReference(activity)
        // Only inform listeners if this is the first resume.
        if (firstResume) {
            // Captured before the loop so every listener in this pass gets the value from before
            // this resume; the field itself is cleared only after the loop.
            val firstStartLocal = isFirstStart
            AppEvents.emit(ScreenPausedEvent)
            lifecycleListeners.forEach {
                try {
                    // onAppForeground for all listeners runs before onActivityResumed for the
                    // activity that triggered it.
                    it.onAppForeground(firstStartLocal)
                } catch (e: Exception) {
                    LogUtils.error(TAG, "Listener ${it.javaClass.simpleName} threw exception: ${e.message}")
                    AppLogger.getLogWTF(e)
                }
            }
        }
        // Cleared on every resume, not only the first. After the first resume it stays false for
        // the rest of the process, so listeners registered later get onAppStateChanged(false, ...).
        isFirstStart = false

        lifecycleListeners.forEach {
            try {
                it.onActivityResumed(activity)
            } catch (e: Exception) {
                LogUtils.error(TAG, "Listener ${it.javaClass.simpleName} threw exception: ${e.message}")
                AppLogger.getLogWTF(e)
            }
        }
    }

    /**
     * Called when an activity saves its instance state. Notifies all registered listeners.
     * 
     * @param activity The [Activity] that is saving its instance state.
     * @param outState The bundle that will receive the saved state.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        lifecycleListeners.forEach {
            try {
                it.onActivitySaveInstanceState(activity, outState)
            } catch (e: Exception) {
                LogUtils.error(TAG, "Listener ${it.javaClass.simpleName} threw exception: ${e.message}")
                AppLogger.getLogWTF(e)
            }
        }
    }

    /**
     * Called when an activity is started. Notifies all registered listeners.
     * 
     * @param activity The [Activity] that was started.
     */
    override fun onActivityStarted(activity: Activity) {
        lifecycleListeners.forEach {
            try {
                it.onActivityStarted(activity)
            } catch (e: Exception) {
                LogUtils.error(TAG, "Listener ${it.javaClass.simpleName} threw exception: ${e.message}")
                AppLogger.getLogWTF(e)
            }
        }
    }

    /**
     * Called when an activity is stopped. Notifies all registered listeners.
     * 
     * @param activity The [Activity] that was stopped.
     */
    override fun onActivityStopped(activity: Activity) {
        lifecycleListeners.forEach {
            try {
                it.onActivityStopped(activity)
            } catch (e: Exception) {
                LogUtils.error(TAG, "Listener ${it.javaClass.simpleName} threw exception: ${e.message}")
                AppLogger.getLogWTF(e)
            }
        }
    }
}
