/*
 * Classifies each touch gesture once as vertical or otherwise, and writes the result into the
 * shared gestureLockState. It tracks the first finger in the Initial pass, so it sees events
 * before descendant handlers. It never consumes, so those handlers still get the events. When that
 * finger is gone or every pointer is up, the state goes back to true and detection waits for a new
 * press.
 */
package app.story

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange
import feed.widget.DragDirection
import feed.widget.GestureJudge

/** 监听 Initial 阶段水平拖拽，动态切换状态机 gestureLockState。 */
class HorizontalDragDetector(private val gestureLockState: MutableState<Boolean>) {

    /** 按下后在 Initial 阶段跟踪同一指针，判定方向后更新 gestureLockState，抬手后恢复为 true。 */
    suspend fun AwaitPointerEventScope.detect() {
        var down: PointerInputChange = awaitFirstDown(requireUnconsumed = false)
        // Once set, the direction is fixed until the gesture ends.
        var decided = false
        while (true) {
            // The Initial pass runs from ancestor to descendant, so the decision is made before
            // children react to the same move.
            val event = awaitPointerEvent(pass = PointerEventPass.Initial)
            // Only the pointer that started the gesture counts; if it leaves the event, control
            // falls through to the reset.
            val current = event.changes.firstOrNull { it.id == down.id }
            if (current != null) {
                // --- 未定向才继续判断 VERTICAL / HORIZONTAL，判完以后直到手抬起，状态不再跳变 ---
                if (!decided) {
                    // The offsets are measured from the down position, not the last event, so the
                    // judgement uses the total travel.
                    val vel = GestureJudge.judgeHorizontalGesture(
                        current.position.x - down.position.x,
                        current.position.y - down.position.y,
                        viewConfiguration.touchSlop, 0.466f).decision
                    // While the judge answers PENDING, the check repeats on the next move.
                    // VERTICAL writes false and any other decided direction writes true.
                    if (vel != DragDirection.PENDING) { gestureLockState.value = vel != DragDirection.VERTICAL; decided = true }
                }
                // 手指还按着，继续监听
                if (event.changes.any { it.pressed }) continue
            }
            // ---> 抬手、离开屏幕 <---
            gestureLockState.value = true
            // ---> 等待下一次按下并重置判定状态 <---
            down = awaitFirstDown(requireUnconsumed = false); decided = false
        }
    }
}
