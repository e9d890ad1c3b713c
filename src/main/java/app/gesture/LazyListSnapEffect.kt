/*
 * Two helpers share a snapping flag and an offset held in current2. snapToNearestHeight starts a
 * snap by recording the offset and the selected index. Once list scrolling stops,
 * settleLazyListScroll either completes the snap, which invokes the callback and resets the state,
 * or animates the offset back to zero.
 */
package app.gesture

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun snapToNearestHeight(
    state: PointerHandlerMarker,
    current: Float,
    heights: List<Float>,
    target: MutableIntState,
    snapping: MutableState<Boolean>,
    current2: MutableFloatState,
    selectedIndex: MutableIntState
) {
    // For example, a target of 300 and a current of 120 give current2 = 180; indexOf needs an
    // exact float match and falls back to 0.
    if (target.intValue > 0) {
        if (!snapping.value) {
            snapping.value = true
            current2.floatValue = target.intValue.toFloat() - current
            selectedIndex.intValue = heights.indexOf(current).takeIf { it >= 0 } ?: 0
        }
    }
}

@Suppress("unused")
fun LazyListState.settleLazyListScroll(
    heights: List<Float>,
    current: Float,
    state: () -> Unit,
    coroutineScope: CoroutineScope,
    snapping: MutableState<Boolean>,
    current2: MutableFloatState
) {
    if (isScrollInProgress) return
    // With fewer than four heights, nothing is settled.
    if (heights.size < 4) return
    // The snap completes only when the recorded offset has reached current.
    if (snapping.value && current2.floatValue >= current) {
        state()
        current2.floatValue = 0f
        snapping.value = false
    } else if (current2.floatValue > 0f) {
        // 未达到阈值时将偏移动画回 0
        val animatable = Animatable(current2.floatValue)
        // snapping is cleared only after the animation to zero finishes.
        coroutineScope.launch {
            animatable.animateTo(0f) { current2.floatValue = value }
            snapping.value = false
        }
    }
}
