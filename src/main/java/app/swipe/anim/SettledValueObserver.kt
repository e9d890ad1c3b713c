/*
 * Streams the draggable state's settled value and calls onHidden whenever it settles at Hidden,
 * including at first collection if it is already hidden.
 */
package app.swipe.anim

import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.runtime.snapshotFlow

/**
 * 监听卡片的稳定值，进入隐藏态时回调。
 */
internal class SettledValueObserver(
    private val draggableState: AnchoredDraggableState<*>,
    private val onHidden: () -> Unit
) {
    suspend fun observe() {
        snapshotFlow { draggableState.settledValue as SheetValue2 }
            .collect {
                if (it == SheetValue2.Hidden) {
                    onHidden()
                }
            }
    }
}
