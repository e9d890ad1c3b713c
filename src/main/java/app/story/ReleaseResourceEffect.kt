/*
 * Disposal handle that unregisters one activity lifecycle listener from the lifecycle helper on
 * dispose.
 */
package app.story

import androidx.compose.runtime.DisposableEffectResult
import ko.LifecycleHelper

class ReleaseResourceEffect(
    private val listener: ActivityLifecycleListener
) : DisposableEffectResult {
    override fun dispose() {
        // 在组合销毁时移除生命周期监听
        LifecycleHelper.removeListener(listener)
    }

}
