package applifecycle

import android.content.ComponentCallbacks2
import android.content.res.Configuration
import com.callelor.moment.common.BaseApplication
import ko.AppLifecycleListener
import ko.LifecycleHelper

/**
 * 生命周期初始化器
 *
 * BaseApplication registers [LifecycleHelper] for the Activity callbacks; this listener hooks up
 * the rest: the system's memory callbacks, which reach every listener through
 * [LifecycleHelper.dispatchTrimMemory].
 */
object LifecycleInitializer : AppLifecycleListener {

    private val memoryCallbacks = object : ComponentCallbacks2 {
        override fun onTrimMemory(level: Int) {
            LifecycleHelper.dispatchTrimMemory()
        }

        override fun onLowMemory() {
            LifecycleHelper.dispatchTrimMemory()
        }

        override fun onConfigurationChanged(newConfig: Configuration) {
            // Configuration changes are not a lifecycle event for the listeners.
        }
    }

    override fun initialize() {
        BaseApplication.getInstance().registerComponentCallbacks(memoryCallbacks)
    }
}
