/*
 * Detects a single horizontal swipe on an element, following only the pointer of an unconsumed
 * first down in the Initial pass. Movement is summed until it passes touchSlop on either axis. A
 * mostly vertical drag stops further checks for this press, and so does an edge-direction drag
 * when allowEdgeSwipe is on. A horizontal drag that reaches swipeThreshold claims the gesture
 * once: it notifies onSwipeDetected, sets isSwipingHorizontallyState, reports a page click, opens
 * the visitor panel or the role action, and then consumes every later move. When the pointer lifts
 * or is lost, the flag is cleared and the matching false notification is sent.
 */
package feed.widget

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.positionChange
import app.obtato.StoryReporter
import feed.card.RequestParams
import kotlin.math.abs

/**
 * 元素内横滑手势。
 *
 * 在 PASS-1 处理: 累积位移超过 touchSlop 后判定方向; 横向位移达到 swipeThreshold 且不朝边缘方向时
 * 消费事件并按方向触发左右滑回调; 竖滑或边缘方向时本次按下不再判定。
 */
internal suspend fun AwaitPointerEventScope.detectSwipe(
    allowEdgeSwipe: State<Boolean>,
    pagerDragFractionState: State<Number>,
    touchSlop: Float,
    swipeThreshold: Float,
    onSwipeDetected: State<((Boolean, Long) -> Unit)?>,
    param: Any,
    consumePointerEvents: State<Boolean>,
    isDraggingState: MutableState<Boolean>,
    isSwipingHorizontallyState: MutableState<Boolean>,
) {
    val firstDown = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
    // If an earlier handler already consumed the down, no swipe is tracked for this press.
    if (firstDown.isConsumed) return
    val pointerId = firstDown.id.value

    var totalDx = 0f
    var totalDy = 0f
    var swipeClaimed = false
    var verticalIgnored = false
    var directionNotified = false

    while (true) {
        val event = awaitPointerEvent(PointerEventPass.Initial)
        val change = event.changes.firstOrNull { it.id == firstDown.id }
        // onSwipeDetected gets false only after it got true, so each start notification is paired
        // with one end.
        if (change == null || !change.pressed) {
            if (isSwipingHorizontallyState.value) isSwipingHorizontallyState.value = false
            if (directionNotified) onSwipeDetected.value?.invoke(false, pointerId)
            break
        }
        // Moves consumed elsewhere are skipped before accumulation, so they add nothing to the
        // totals.
        if (change.isConsumed) continue

        val pan = change.positionChange()
        totalDx += pan.x
        totalDy += pan.y

        // While isDraggingState is set, the totals still grow but no decision is made. Once it
        // clears, the next move is judged on the whole distance.
        if (isDraggingState.value) continue
        if (swipeClaimed) {
            change.consume()
            continue
        }
        if (verticalIgnored) continue

        val absDx = abs(totalDx)
        val absDy = abs(totalDy)
        val isSmallRole = allowEdgeSwipe.value
        val fraction = pagerDragFractionState.value.toFloat()

        if (absDx > touchSlop || absDy > touchSlop) {
            // 竖向位移超过横向的 0.466 倍视为竖滑放行 pager。
            if (absDy > absDx * 0.466f) {
                verticalIgnored = true
            } else if (absDx >= swipeThreshold) {
                // 小角色边缘方向: 不接管, 本次按下不再判定。
                val isEdgeSwipe = isSmallRole && ((totalDx < 0f && fraction < 0.5f) || (totalDx > 0f && fraction >= 0.5f))
                if (isEdgeSwipe) {
                    verticalIgnored = true
                } else {
                    if (!directionNotified) {
                        onSwipeDetected.value?.invoke(true, pointerId)
                        directionNotified = true
                    }
                    swipeClaimed = true
                    isSwipingHorizontallyState.value = true
                    change.consume()
                    val p = param as RequestParams
                    // A positive totalDx, a rightward drag, reports group_left_slide and opens the
                    // visitor panel. A negative totalDx reports group_right_slide and calls
                    // onRoleClicked.
                    if (totalDx > 0) {
                        StoryReporter.reportPageClick(
                            p.story, p.reqId, p.player.progress, p.pagePosition, p.pageIndex, "group_left_slide"
                        )
                        p.callbacks.visitorPanelContent.invoke(false, "swipe_right")
                    } else {
                        StoryReporter.reportPageClick(
                            p.story, p.reqId, p.player.progress, p.pagePosition, p.pageIndex, "group_right_slide"
                        )
                        p.callbacks.onRoleClicked.invoke(false, "swipe_left")
                    }
                }
            } else if (consumePointerEvents.value) {
                change.consume()
            }
        }
    }
}
