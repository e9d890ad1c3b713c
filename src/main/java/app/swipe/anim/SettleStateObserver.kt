/*
 * Turns the draggable state's settled value into a snapshot flow and calls onExpand when it
 * settles at Expanded, unless the observer was built with isExpanded true.
 */
package app.swipe.anim

import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.runtime.snapshotFlow

/**
 * 监听 AnchoredDraggable 的稳定值，进入展开态时回调。
 */
internal class SettleStateObserver(
    private val draggableState: AnchoredDraggableState<*>,
    private val isExpanded: Boolean,
    private val onExpand: () -> Unit
) {
    /**
     * Suspends until the collecting coroutine is cancelled, and the cast throws if the state's
     * values are not SwipeAnchor.
     */
    suspend fun observe() {
        snapshotFlow { draggableState.settledValue as SwipeAnchor }
            .collect {
                if (!isExpanded && it == SwipeAnchor.Expanded) {
                    onExpand()
                }
            }
    }
}
