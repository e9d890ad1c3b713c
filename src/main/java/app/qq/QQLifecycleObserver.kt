/*
 * Releases the manager's QQ SDK instance when the observed owner is destroyed, then removes itself
 * so the destroyed lifecycle no longer holds it.
 */
package app.qq

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * QQ互联生命周期观察者，宿主销毁时释放SDK资源
 */
class QQLifecycleObserver(private val manager: QQManager) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_DESTROY -> {
                manager.releaseQQ()
                source.lifecycle.removeObserver(this)
            }
            else -> {}
        }
    }
}
