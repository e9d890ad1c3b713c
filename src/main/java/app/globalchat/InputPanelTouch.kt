/*
 * Watches one touch gesture in the Initial pass, so it sees events before child handlers and even
 * when they are already consumed. If the first down lands in the input panel area, the panel is
 * marked pressed until the gesture ends.
 */
package app.globalchat

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.unit.IntOffset

internal suspend fun AwaitPointerEventScope.detectInputPanelTouch(
    inputPanelBounds: MutableState<Rect?>,
    inputPanelOffset: MutableState<IntOffset?>,
    pressedState: MutableState<Boolean>
) {
    // 捕获第一个触摸/点击事件
    val firstDown = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
    
    // 检查点击位置是否在输入面板区域
    val isInInputPanelArea = isInInputPanelTouchArea(
        inputPanelBounds,
        inputPanelOffset,
        firstDown.position
    )
    
    // The finally block clears the pressed flag even when the coroutine is cancelled mid-gesture.
    try {
        if (isInInputPanelArea) {
            // 如果在输入面板区域，设置按下状态
            setInputPanelPressed(pressedState, true)
        }

        // 等待所有手指抬起
        var event = awaitPointerEvent(pass = PointerEventPass.Initial)
        // Keeps reading events until one has no pressed pointer, so a multi-finger gesture ends
        // only when the last finger lifts.
        while (event.changes.any { it.pressed }) {
            event = awaitPointerEvent(pass = PointerEventPass.Initial)
        }
    } finally {
        // 释放状态
        if (isInInputPanelArea) {
            setInputPanelPressed(pressedState, false)
        }
    }
}
