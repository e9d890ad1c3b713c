package ko

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * A component that [LifecycleHelper] sets up once and then keeps informed of app-wide events:
 * registration, the app entering the foreground or background, the user's privacy agreement, and
 * every Activity lifecycle callback.
 *
 * Only [initialize] must be written; every other callback does nothing unless a listener overrides
 * it.
 */
interface AppLifecycleListener : Application.ActivityLifecycleCallbacks {

    /** Called once, when the listener is added to [LifecycleHelper]. */
    fun initialize()

    /**
     * Called right after [initialize] with the state at registration: whether the app has not yet
     * been in the foreground in this process, and whether it is in the background now.
     */
    fun onAppStateChanged(isFirstStart: Boolean, isInBackground: Boolean) {}

    /** Called when the first activity resumes after none was resumed. */
    fun onAppForeground(isFirstStart: Boolean) {}

    /** Called when the last resumed activity pauses. */
    fun onAppBackground() {}

    /** Called when the user agrees to the privacy policy. */
    fun onPrivacyAgreed() {}

    /** Called when the app is asked to release memory. */
    fun onTrimMemory() {}

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
