/*
 * Turns one vertical pointer drag into offset changes and then a settle animation. A press lower
 * than maxY is ignored. Otherwise each move shifts startOffsetState within bounds. On release a
 * coroutine picks a target with getTargetOffsetY, animates to it and updates the selected index.
 * isDragging and isSettling decide which phase may write the offsets.
 */
package app.gesture

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun AwaitPointerEventScope.awaitSwipeStart(
    maxY: Float,
    coroutineScope: CoroutineScope,
    isDragging: MutableState<Boolean>,
    isSettling: MutableState<Boolean>,
    dragOffsetState: MutableFloatState,
    startOffsetState: MutableFloatState,
    anchorState: MutableFloatState,
    bounds: Pair<Float, Float>,
    items: List<Float>,
    currentIndexState: MutableIntState,
    selectedIndexState: MutableIntState,
) {
    val down = awaitFirstDown(requireUnconsumed = false)
    // The negated <= also returns early for a NaN y, so only presses at or above maxY start a
    // drag.
    if (!(down.position.y <= maxY)) return

    isDragging.value = true
    isSettling.value = false
    dragOffsetState.floatValue = 0f
    // The anchor keeps the offset at press time so the total travel can be worked out on release.
    anchorState.floatValue = startOffsetState.floatValue
    down.consume()

    // Moves count only while dragging and not settling. For example, offset 10 with delta -30 and
    // bounds (0, 100) clamps to 0.
    drag(down.id) { change ->
        if (isDragging.value && !isSettling.value) {
            val delta = change.position.y - change.previousPosition.y
            change.consume()
            startOffsetState.floatValue =
                (startOffsetState.floatValue + delta).coerceIn(bounds.first, bounds.second)
            // This holds just the latest move's delta until release overwrites it.
            dragOffsetState.floatValue = delta
        }
    }

    if (isDragging.value) {
        isDragging.value = false
        // This is the net travel since the press. For example, offset 40 from anchor 10 gives 30,
        // which is passed below as the velocity.
        dragOffsetState.floatValue = startOffsetState.floatValue - anchorState.floatValue
        coroutineScope.launch {
            isSettling.value = true
            val targetOffset = getTargetOffsetY(
                currentOffsetY = startOffsetState.floatValue,
                velocity = dragOffsetState.floatValue,
                heightPx = currentIndexState.intValue,
                heights = items,
            )
            animateToTargetPosition(startOffsetState.floatValue, targetOffset) {
                startOffsetState.floatValue = it
            }
            // The selection becomes the position in items of currentIndexState minus the target.
            // If no entry equals that value, the previous selection stays.
            selectedIndexState.intValue =
                items.indexOf(currentIndexState.intValue - targetOffset).takeIf { it >= 0 }
                    ?: selectedIndexState.intValue
            isSettling.value = false
        }
    }
}
