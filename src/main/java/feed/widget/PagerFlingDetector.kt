/*
 * Watches one pointer from its first down in the Initial pass, summing its movement and feeding a
 * velocity tracker until the pointer lifts, vanishes or a second pointer appears. The direction is
 * decided once. Vertical drags, and horizontal drags away from the side the panel can switch to,
 * leave events alone for the pager. A horizontal drag toward that side turns on the holder's
 * callbackState, consumes each later move and sends a clamped fraction to onMakeSameDrag. When the
 * loop ends for such a drag, onMakeSameRelease gets a target of 0 or 1, chosen from the release
 * velocity and the current pager fraction.
 */
package feed.widget

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.util.VelocityTracker
import app.player.callback.PlayerEventListener
import app.story.CallbackHolder

/**
 * 翻页 fling 检测。
 *
 * 在 PASS-1 拿到第一个 down 后累积位移, 得出方向判定后不再改变:
 *
 * - 竖滑: 标 [PagerSwipeState.PassToPager] 放行 pager;
 * - 横滑且朝面板可切换的方向 ({fraction<0.5, dx<0} 或 {fraction≥0.5, dx≥0}): 标 [PagerSwipeState.MakeSame],
 *   首次进入时打开 callbackState, 之后消费事件并跟手更新 panel 进度;
 * - 其余横滑: 放行 pager。
 *
 * 抬手、多指或指针消失时, 若为 MakeSame, 按松手速度与当前 fraction 决定最终 fraction。
 */
internal suspend fun AwaitPointerEventScope.detectPagerFling(
    pagerDragFractionState: State<Number>,
    touchSlop: Float,
    panelTransformCallbackState: State<PlayerEventListener?>,
    screenWidthDpProvider: State<Number>,
    flingVelocityThreshold: Float,
) {
    // requireUnconsumed = false lets this see the down even if another handler already consumed
    // it, and the Initial pass runs before the Main pass.
    val down = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
    val tracker = VelocityTracker().apply { addPosition(down.uptimeMillis, down.position) }
    var state = PagerSwipeState.Undecided
    // This is read once at the down, so the direction rules and the drag's starting value of 0 or
    // 1 stay fixed for the whole gesture even if the pager state changes.
    val lastDragFraction = pagerDragFractionState.value.toFloat()
    var startPanelHandled = false
    var delegatePending = false
    var directionDecided = false
    var accumulatedDx = 0f
    var accumulatedDy = 0f

    while (true) {
        val event = awaitPointerEvent(PointerEventPass.Initial)
        val isMultiTouch = event.changes.size > 1
        // A second pointer ends tracking without consuming anything, but a MakeSame drag still
        // gets its release call after the loop.
        if (isMultiTouch) break
        val change = event.changes.firstOrNull()
        if (change == null || !change.pressed) {
            if (state == PagerSwipeState.MakeSame) {
                event.changes.forEach { it.consume() }
            }
            break
        }

        tracker.addPosition(change.uptimeMillis, change.position)
        accumulatedDx += change.position.x - change.previousPosition.x
        accumulatedDy += change.position.y - change.previousPosition.y
        val panDx = accumulatedDx
        val panDy = accumulatedDy

        if (!directionDecided) {
            // 判定比例: 朝面板可切换的方向滑动时用 1f, 否则 0.466f。
            val rightEdge = lastDragFraction < 0.5f && panDx < 0f
            val leftEdge = lastDragFraction >= 0.5f && panDx > 0f
            val horizontalThreshold = if (rightEdge || leftEdge) 1f else 0.466f
            when (GestureJudge.judgeHorizontalGesture(panDx, panDy, touchSlop, horizontalThreshold).decision) {
                DragDirection.PENDING -> {} // 未决, 继续累积
                DragDirection.VERTICAL -> {
                    state = PagerSwipeState.PassToPager
                    directionDecided = true
                }
                else -> {
                    val isLeftEdge = panDx < 0f && lastDragFraction < 0.5f
                    val isRightEdge = panDx >= 0f && lastDragFraction >= 0.5f
                    // delegatePending goes with the MakeSame choice, and it gates both the live
                    // drag updates and the release callback.
                    delegatePending = isLeftEdge || isRightEdge
                    state = if (delegatePending) PagerSwipeState.MakeSame else PagerSwipeState.PassToPager
                    if (state == PagerSwipeState.MakeSame && !startPanelHandled) {
                        val callback = panelTransformCallbackState.value as CallbackHolder?
                        if ((callback?.callbackState?.value as Boolean?)?.not() == true) {
                            callback.callbackState.value = true
                        }
                        startPanelHandled = true
                    }
                    directionDecided = true
                }
            }
        }

        if (state == PagerSwipeState.MakeSame && delegatePending) {
            change.consume()
            // 跟手更新 panel 进度: 左滑 fraction 增大, 右滑 fraction 减小。
            val initial = if (lastDragFraction >= 0.5f) 1f else 0f
            val virtualScrollX = -accumulatedDx
            // Example: a provider value of 360 gives a divisor of 120. Starting from fraction 0.2
            // (so initial is 0) with accumulatedDx -60, the fraction is 0 + 60/120 = 0.5. The
            // floor of 1 keeps a zero value from dividing by zero.
            val screenWidthPx = (screenWidthDpProvider.value.toFloat() / 3f).coerceAtLeast(1f)
            val fraction = (initial + virtualScrollX / screenWidthPx).coerceIn(0f, 1f)
            val callback = panelTransformCallbackState.value as CallbackHolder?
            (callback?.callbackTarget)?.onMakeSameDrag?.invoke(fraction)
        }
    }

    if (delegatePending) {
        val velocityX = tracker.calculateVelocity().x
        // This is read again here instead of reusing lastDragFraction, so a slow release rounds
        // from the fraction as it is now.
        val currentFraction = pagerDragFractionState.value.toFloat()
        // Example with a threshold of 1000: velocity -1500 gives 1, 1500 gives 0, and 200 with a
        // current fraction of 0.6 gives 1.
        val targetFraction = when {
            velocityX < -flingVelocityThreshold -> 1f
            velocityX > flingVelocityThreshold -> 0f
            else -> if (currentFraction >= 0.5f) 1f else 0f
        }
        val callback = panelTransformCallbackState.value as CallbackHolder?
        (callback?.callbackTarget)?.onMakeSameRelease?.invoke(targetFraction)
    }
}
