/*
 * Turns raw pointer events into the onUserTouchingChanged callback, reading the callback from
 * state on every event so the latest instance is always used. Press reports true; Release and Exit
 * report whether any pointer is still down.
 */
package app.story

import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventType

/** 将 UI 按压状态汇总为 onUserTouchingChanged 回调。 */
internal class PressStateCollector(private val callbackState: State<StoryFeedChromeCallbacks>) {

    /** 轮询指针事件，将 Press/Release/Exit 映射为 onUserTouchingChanged 回调。 */
    suspend fun AwaitPointerEventScope.collect() {
        // This loop never ends by itself; it stops only when the surrounding pointer-input
        // coroutine is cancelled.
        while (true) {
            val event = awaitPointerEvent()
            when (event.type) {
                PointerEventType.Press -> {
                    // A Press with no changes reports nothing.
                    if (event.changes.firstOrNull() != null) {
                        callbackState.value.onUserTouchingChanged(true)
                    }
                }
                PointerEventType.Release -> {
                    // With two fingers down, lifting one leaves the other pressed, so this still
                    // reports true.
                    callbackState.value.onUserTouchingChanged(event.changes.any { it.pressed })
                }
                PointerEventType.Exit -> {
                    callbackState.value.onUserTouchingChanged(event.changes.any { it.pressed })
                }
                else -> {}
            }
        }
    }
}
