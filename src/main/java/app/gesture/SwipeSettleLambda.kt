/*
 * Applies one incremental delta to a clamped offset. When a zero delta follows nonzero ones, it
 * launches a snap to the nearest item instead. isArmed records that movement has happened since
 * the last snap. A running drag or settle blocks both paths.
 */
package app.gesture

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun settleSwipe(
    delta: Float?,
    bounds: Pair<Float, Float>,
    scope: CoroutineScope,
    isEnabled: MutableState<Boolean>,
    isDragging: MutableState<Boolean>,
    isSettling: MutableState<Boolean>,
    isArmed: MutableState<Boolean>,
    offsetState: MutableFloatState,
    lastDeltaState: MutableFloatState,
    anchorState: MutableFloatState,
    items: List<Float>,
    onSnap: () -> Unit,
    currentIndexState: MutableIntState,
    selectedIndexState: MutableIntState,
) {
    // While isDragging or isSettling is set, the offset is left to the drag or settle code, and a
    // null delta or a disabled state is ignored.
    if (delta == null ||
        !isEnabled.value ||
        isDragging.value ||
        isSettling.value
    ) {
        return
    }

    if (delta != 0f) {
        isArmed.value = true
        // For example, offset 50 with delta 70 and bounds (0, 100) gives 100. The anchor then
        // equals the clamped value.
        offsetState.floatValue =
            (offsetState.floatValue + delta).coerceIn(bounds.first, bounds.second)
        lastDeltaState.floatValue = delta
        anchorState.floatValue = offsetState.floatValue
    } else if (isArmed.value) {
        isArmed.value = false
        scope.launch {
            snapToNearestItem(
                items = items,
                onSnap = onSnap,
                isSettling = isSettling,
                offsetState = offsetState,
                lastDeltaState = lastDeltaState,
                currentIndexState = currentIndexState,
                selectedIndexState = selectedIndexState,
            )
        }
        lastDeltaState.floatValue = 0f
    }
}
