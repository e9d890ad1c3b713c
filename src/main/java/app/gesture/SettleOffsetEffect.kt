/*
 * Sets animating, then animates offset to the target that getTargetOffsetY computes from the
 * offset, the drag offset, the container height and the heights. It then updates selectedIndex,
 * clears animating, and finally calls onSettled.
 */
package app.gesture

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

@Suppress("unused")
suspend fun settleOffset(
    heights: List<Float>,
    onSettled: (() -> Unit)?,
    animating: MutableState<Boolean>,
    offset: MutableFloatState,
    dragOffset: MutableFloatState,
    containerHeight: MutableIntState,
    selectedIndex: MutableIntState
) {
    animating.value = true
    val target = getTargetOffsetY(offset.floatValue, dragOffset.floatValue, containerHeight.intValue, heights)
    // The index below uses target, not the animated offset; for example, a containerHeight of 800
    // and a target of 300 select the entry equal to 500f.
    animateToTargetPosition(offset.floatValue, target) { offset.floatValue = it }
    // 根据最终偏移找到对应的高度档位，找不到时保持原选中项
    selectedIndex.intValue = heights.indexOf(containerHeight.intValue - target).takeIf { it >= 0 }
        ?: selectedIndex.intValue
    animating.value = false
    // onSettled runs after animating is already false and selectedIndex has been updated.
    onSettled?.invoke()
}
