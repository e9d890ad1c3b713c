package testing

import ko.LifecycleHelper
import org.koin.core.context.stopKoin
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Robolectric keeps the app's singletons between tests of one run, while each test gets a new
 * AiApplication. Before each test this ends what the last application started (Koin, the
 * LifecycleHelper listeners), as a new process would.
 */
class AppProcessReset : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        stopKoin()
        val listeners = LifecycleHelper::class.java.getDeclaredField("lifecycleListeners")
        listeners.isAccessible = true
        (listeners.get(LifecycleHelper) as MutableList<*>).clear()
    }
}
