/*
 * Runs one pointer gesture for the role panel. It filters the press by where it lands and claims
 * the shared RolePanelState. It then reads moves in the Initial pass and decides once, at touch
 * slop, whether the left edge or the header drives the panel directly. If neither does, it waits
 * for the Main pass so children can consume first, and only an unconsumed vertical move in the
 * list area becomes a List drag. Once the panel is claimed, onRelease fires at most once, either
 * on lift or from the finally block.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.changedToUp
import androidx.compose.ui.input.pointer.positionChangeIgnoreConsumed
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.input.pointer.util.addPointerInputChange
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.sign

/**
 * 处理一次角色库面板拖动：按按下位置和越过触摸阈值时的方向确定拖动来源，松手时回调速度。
 */
internal suspend fun AwaitPointerEventScope.awaitRolePanelDrag(
    areas: ItemBoundsHolder,
    maxWidth: Float,
    panelState: RolePanelState,
    onTouch: () -> Unit,
    onRelease: (velocity: Float, canceled: Boolean) -> Unit
) {
    var released = false
    // The released flag keeps onRelease from firing twice: once on a normal lift and again from
    // the finally block.
    fun complete(velocity: Float, canceled: Boolean) {
        if (released) {
            return
        }
        onRelease(velocity, canceled)
        released = true
    }

    // The Initial pass with requireUnconsumed = false sees the press before any child does, even
    // if a child has already consumed it.
    val down = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
    val pointerId = down.id
    val start = down.position
    // A press inside the footer or fallback bounds is ignored: no state is touched and no callback
    // fires.
    if (
        !areas.isWithinStartBounds(areas.footerBounds, start) &&
        !areas.isWithinStartBounds(areas.fallbackBounds, start)
    ) {
        val edge = areas.isWithinStartBounds(areas.endBounds, start) ||
            areas.isWithinStartBounds(areas.headerBounds, start)
        // The left edge is an x band, not a bounds check; with maxWidth 48, a press at x = 30
        // qualifies at any height.
        val leftEdge = start.x in 0f..maxWidth
        val inListArea = areas.isWithinStartBounds(areas.contentBounds, start)
        if (edge || inListArea || leftEdge) {
            // The gesture is claimed only when no other drag is running and the panel is not
            // Closed.
            if (
                !panelState.isDragging &&
                panelState.anchorState.value != PanelState.Closed
            ) {
                panelState.isDragging = true
                panelState.inListArea = inListArea
                // These snapshots matter later: finishTouch falls back to anchor on cancel, and
                // dragBy caps LeftEdge moves at leftMaxOffset, so the edge can lower the offset
                // but never raise it past its start.
                panelState.anchor = panelState.anchorState.value
                panelState.leftMaxOffset = panelState.offsetState.floatValue
                panelState.listDragActive = false
                onTouch()
                val velocityTracker = VelocityTracker()
                velocityTracker.addPointerInputChange(down)
                var source: DragRegion? = null
                var slopReached = false
                var verticalAxis = false
                var slopDelta: Float? = null
                var movement = Offset.Zero
                var latest = Offset.Zero
                try {
                    while (true) {
                        val event = awaitPointerEvent(PointerEventPass.Initial)
                        val current = event.changes.find { it.id == pointerId }
                        val pressed = event.changes.count { it.pressed }
                        // A second pressed finger, or losing the tracked pointer, ends the
                        // gesture, and the finally block reports it as canceled.
                        if (current == null || pressed > 1) {
                            break
                        }
                        velocityTracker.addPointerInputChange(current)
                        if (!current.pressed) {
                            // Velocity is taken on the source's own axis. The release counts as
                            // canceled when the up change was already consumed elsewhere.
                            complete(
                                velocity = if (source == DragRegion.LeftEdge) {
                                    velocityTracker.calculateVelocity().x
                                } else {
                                    velocityTracker.calculateVelocity().y
                                },
                                canceled = !current.changedToUp()
                            )
                            break
                        }
                        if (current.isConsumed) {
                            break
                        }
                        val change = current.positionChangeIgnoreConsumed()
                        val total = movement + change
                        if (!slopReached) {
                            val threshold = viewConfiguration.touchSlop
                            // Worked example: with a slop of 8 and a total of (3, -10), the axis
                            // is vertical, and slopDelta is -10 + 8 = -2, so only the movement
                            // beyond the slop moves the panel.
                            if (max(abs(total.x), abs(total.y)) > threshold) {
                                verticalAxis = abs(total.y) >= abs(total.x)
                                source = when {
                                    // LeftEdge needs a rightward horizontal move from the edge
                                    // band, and Header needs a vertical move from the end or
                                    // header bounds. Anything else stays null and falls through to
                                    // the Main-pass list check.
                                    !verticalAxis && leftEdge && total.x > 0f -> DragRegion.LeftEdge
                                    verticalAxis && edge -> DragRegion.Header
                                    else -> null
                                }
                                val value = if (source == DragRegion.LeftEdge) total.x else total.y
                                slopDelta = value - sign(value) * threshold
                                slopReached = true
                            } else {
                                // slopDelta applies only on the frame where the slop is crossed;
                                // every later frame uses the raw change.
                                slopDelta = null
                            }
                        } else {
                            slopDelta = null
                        }
                        if (source != null) {
                            panelState.dragBy(
                                source = source,
                                delta = slopDelta ?: if (source == DragRegion.LeftEdge) {
                                    change.x
                                } else {
                                    change.y
                                }
                            )
                            // Consuming in the Initial pass hides the move from children once the
                            // panel owns the gesture.
                            current.consume()
                            movement = total
                            continue
                        }
                        latest = change
                        // 未被面板接管时，等子组件在 Main 阶段处理后再决定是否拖动列表
                        val mainEvent = awaitPointerEvent(PointerEventPass.Main)
                        val mainChange = mainEvent.changes.find { it.id == pointerId }
                        if (mainChange == null) {
                            break
                        }
                        // Before the slop is crossed, verticalAxis is false, so the list never
                        // drags early. Setting source to List routes later frames through the
                        // Initial-pass branch above.
                        if (verticalAxis && inListArea && !mainChange.isConsumed) {
                            source = DragRegion.List
                            panelState.dragBy(
                                source = DragRegion.List,
                                delta = slopDelta ?: latest.y
                            )
                            mainChange.consume()
                        }
                        movement = total
                    }
                } finally {
                    // This also runs when the coroutine is cancelled, reporting velocity 0 as
                    // canceled.
                    if (!released) {
                        complete(0f, true)
                    }
                }
            }
        }
    }
}
