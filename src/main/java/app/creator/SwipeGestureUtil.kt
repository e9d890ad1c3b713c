/*
 * Three pointer-input modifiers that read raw pointer events in an endless loop and react to where
 * a drag goes. One of them moves content vertically with damping while dragging and reports an up
 * or down swipe on release. Another fires a callback once per touch on a horizontal or downward
 * drag, and the last reports a tap. The two swipe modifiers listen on the Initial pass and track
 * only the first pointer's movement. They reset their summed deltas on each new press and on
 * release.
 */
package app.creator

import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.abs
import kotlin.math.exp
import kotlin.ranges.coerceIn

/**
 * Vertical swipe gesture that translates the content along Y while dragging.
 *
 * Always consumes events after directional lock.
 *
 * @param triggerThreshold minimum vertical swipe distance to trigger (px)
 * @param maxOffsetDp max vertical translation of the content
 * @param onSwipeTriggered called with true for an upward swipe or false for a downward swipe
 */
fun Modifier.bigPicVerticalSwipeGesture(
    triggerThreshold: Float = 150f,
    maxOffsetDp: Dp = 60.dp,
    onSwipeTriggered: (isUpSwipe: Boolean) -> Unit,
): Modifier = composed {
    // The offset is held in remembered state that the gesture loop writes and the graphicsLayer
    // lambda below reads, so each write moves the content.
    val lensOffsetState = remember { mutableFloatStateOf(0f) }
    fun setOffset(value: Float) { lensOffsetState.floatValue = value }
    this
        .pointerInput(Unit) {
            // Converted once here, since toPx needs the density this scope gives.
            val maxOffsetWithDpPx = maxOffsetDp.toPx()
            awaitPointerEventScope {
                var dragging = false
                var isVertical = false
                var dragX = 0f
                var dragY = 0f
                while (true) {
                    val event = awaitPointerEvent(PointerEventPass.Initial)
                    // A new press clears every leftover value from an earlier touch, and the press
                    // event itself adds no delta.
                    val justDown = event.changes.any { it.pressed && !it.previousPressed }
                    if (justDown) {
                        dragging = true
                        isVertical = false
                        dragX = 0f
                        dragY = 0f
                        setOffset(0f)
                        continue
                    }
                    val stillDown = event.changes.any { it.pressed }
                    if (stillDown && dragging) {
                        val change = event.changes.first()
                        val dx = change.position.x - change.previousPosition.x
                        val dy = change.position.y - change.previousPosition.y
                        dragX += dx; dragY += dy
                        // Lock direction once dY clears slop.
                        if (!isVertical && kotlin.math.abs(dragY) > 30f) {
                            // Vertical means horizontal travel is under half the vertical travel:
                            // dragY 40 with dragX 15 gives 0.375, which locks. With dragX 25 the
                            // ratio is 0.625, and the test repeats on later moves until it passes.
                            isVertical = kotlin.math.abs(dragX) / kotlin.math.abs(dragY) < 0.5f
                            if (isVertical) {
                                // Direction just locked → consume immediately.
                                event.changes.forEach { it.consume() }
                            }
                        }
                        // After the lock, every event is consumed, so handlers later in the pass
                        // see the changes as consumed.
                        if (isVertical) {
                            event.changes.forEach { it.consume() }
                            // Damping takes the total drag, not this event's delta.
                            val clamped = applyDamping(dragY, maxOffsetWithDpPx)
                            setOffset(clamped)
                        }
                    } else if (event.changes.any { !it.pressed && it.previousPressed }) {
                        // Y grows downward, so a negative dragY is an upward swipe: dragY -200
                        // with the default threshold of 150 calls onSwipeTriggered(true).
                        if (isVertical && kotlin.math.abs(dragY) >= triggerThreshold) {
                            onSwipeTriggered(dragY < 0f)
                        }
                        dragging = false
                        isVertical = false
                        dragX = 0f
                        dragY = 0f
                        // The content snaps back to zero offset with no animation.
                        setOffset(0f)
                    }
                }
            }
        }
        .graphicsLayer { translationY = lensOffsetState.floatValue }
}

/** Eases the offset towards [maxOffset] so the content never moves further than that. */
private fun applyDamping(offset: Float, maxOffset: Float): Float {
    // An offset of zero gets sign -1, but its magnitude is 0, so the result is still 0.
    val sign = if (offset > 0f) 1f else -1f
    // The magnitude is maxOffset·(1−e^(−|offset|/(3·maxOffset))). With maxOffset 180 and offset
    // 540, this gives 180·(1−e^−1) ≈ 114, which rises toward 180 but stays below it.
    return ((1 - exp(-abs(offset) / (3f * maxOffset))) * maxOffset).coerceIn(0f, maxOffset) * sign
}

/** Swipe gesture modifier that fires once per touch on a horizontal or downward swipe. */
fun Modifier.chatModeSwipeGesture(
    onHorizontalSwipeToCollapse: () -> Unit,
    requireDirectionLock: Boolean = true,
): Modifier = this.pointerInput(Unit) {
    awaitPointerEventScope {
        // This flag keeps the callback to one call per touch until release or the next press.
        var swipedAtTouchDown = false
        var xD = 0f
        var yD = 0f

        while (true) {
            val event = awaitPointerEvent(PointerEventPass.Initial)
            val justDown = event.changes.any { it.pressed && !it.previousPressed }
            if (justDown) {
                swipedAtTouchDown = false
                xD = 0f
                yD = 0f
                continue
            }
            val stillDown = event.changes.any { it.pressed }
            if (stillDown) {
                val change = event.changes.first()
                // Compute delta from previousPosition
                val dx = change.position.x - change.previousPosition.x
                val dy = change.position.y - change.previousPosition.y
                xD += dx
                yD += dy

                if (!swipedAtTouchDown) {
                    // Horizontal needs more than 30 px of x travel, and downward needs more than
                    // 15 px of y travel. Upward drags never trigger. These bounds also keep each
                    // divisor nonzero.
                    val isHorizontalSwipe = abs(xD) > 30f &&
                        (!requireDirectionLock || abs(yD) / abs(xD) < 0.5f)
                    val isDownwardSwipe = yD > 15f &&
                        (!requireDirectionLock || abs(xD) / yD < 0.5f)
                    if (isHorizontalSwipe || isDownwardSwipe) {
                        swipedAtTouchDown = true
                        onHorizontalSwipeToCollapse()
                    }
                }
            } else if (event.changes.any { !it.pressed && it.previousPressed }) {
                // Release clears the flag and the summed deltas, so the next touch starts fresh.
                swipedAtTouchDown = false
                xD = 0f
                yD = 0f
            }
        }
    }
}

/**
 * Reports a tap after all pointers lift, unless any single move step of any pointer passed 8 px
 * (squared length over 64). It uses the Main pass and consumes nothing.
 */
fun Modifier.tapToHideKeyboardGesture(
    onTap: () -> Unit,
): Modifier = pointerInput(Unit) {
    awaitPointerEventScope {
        while (true) {
            val initial = awaitPointerEvent(PointerEventPass.Main)
            if (initial.changes.any { it.pressed && !it.previousPressed }) {
                var isTap = true
                while (true) {
                    val event = awaitPointerEvent(PointerEventPass.Main)
                    // The inner loop ends only when every pointer is up, and only then does onTap
                    // run.
                    if (event.changes.all { !it.pressed }) {
                        break
                    }
                    if (isTap && event.changes.any { change ->
                            val delta = change.position - change.previousPosition
                            delta.x * delta.x + delta.y * delta.y > 64f
                        }
                    ) {
                        isTap = false
                    }
                }
                if (isTap) onTap()
            }
        }
    }
}
