/*
 * Wraps the shared AppEvents stream so publishers can send events and subscribers receive only one
 * event type. The lifecycle-bound helpers launch in lifecycleScope and use repeatOnLifecycle, so
 * collection is cancelled when the owner drops below minState and starts a new collect each time
 * it returns to that state.
 */
package app.event2

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch

/** Fragment 专用：绑定 **viewLifecycleOwner** 的安全订阅扩展 */
inline fun <reified T : FlowEvent> Fragment.subscribeEventWithViewLifecycle(
    minState: Lifecycle.State = Lifecycle.State.STARTED,
    noinline action: suspend (T) -> Unit
) {
    // Uses viewLifecycleOwner rather than the fragment itself, so this must be called while the
    // fragment has a view, and collection ends with the view.
    viewLifecycleOwner.lifecycleScope.launch {
        viewLifecycleOwner.repeatOnLifecycle(minState) {
            AppEvents.events
                .filterIsInstance<T>()
                .collect { event ->
                    action(event)
                }
        }
    }
}

/** 观察者：LifecycleOwner 安全订阅 */
inline fun <reified T : FlowEvent> LifecycleOwner.subscribeEvent(
    minState: Lifecycle.State = Lifecycle.State.STARTED,
    noinline action: suspend (T) -> Unit
) {
    lifecycleScope.launch {
        repeatOnLifecycle(minState) {
            // filterIsInstance also passes subclasses of T; with T = FlowEvent every event
            // arrives.
            AppEvents.events.filterIsInstance<T>().collect { action(it) }
        }
    }
}

/** 发布者：协程内发送 */
suspend fun emit(event: FlowEvent) {
    AppEvents.emit(event)
}

/** 非挂起 sink：发布者普通函数里发送 */
fun FlowEvent.post() {
    AppEvents.emit(this)
}

/** CoroutineScope：常驻订阅 */
inline fun <reified T : FlowEvent> CoroutineScope.subscribeEvent(
    noinline action: suspend (T) -> Unit
) {
    // Not tied to any lifecycle: collection runs until this scope is cancelled.
    launch { AppEvents.events.filterIsInstance<T>().collect { action(it) } }
}

/** 生命周期安全收集扩展（绑定到 lifecycleScope） */
fun <T> Flow<T>.collectWithLifecycle(
    lifecycleOwner: LifecycleOwner,
    minState: Lifecycle.State = Lifecycle.State.STARTED,
    action: suspend (T) -> Unit
) {
    lifecycleOwner.lifecycleScope.launch {
        lifecycleOwner.repeatOnLifecycle(minState) {
            this@collectWithLifecycle.collect { action(it) }
        }
    }
}

/** 事件总线入口：post 在普通函数里发送，observe 按类型订阅 */
object EventBusExtensions {
    fun post(event: FlowEvent) {
        AppEvents.emit(event)
    }

    /**
     * Nothing is subscribed until the caller collects the returned flow.
     */
    inline fun <reified T : FlowEvent> observe(): Flow<T> = AppEvents.events.filterIsInstance<T>()
}
