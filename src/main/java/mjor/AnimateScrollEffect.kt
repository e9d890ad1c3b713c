package mjor

import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState

// When enabled, animates the scroll offset up to the target distance and scrolls the grid along with it.
internal suspend fun animateScrollEffect(
    toTop: Boolean,
    scrollOffset: MutableFloatState,
    itemCount: MutableIntState,
    gridState: LazyGridState,
) {
    if (!toTop) return
    val target = itemCount.intValue.toFloat()
    if (target <= 0f) return
    if (scrollOffset.floatValue >= target) return
    animate(
        initialValue = scrollOffset.floatValue,
        targetValue = target,
        animationSpec = tween(durationMillis = 250)
    ) { value, _ ->
        val delta = value - scrollOffset.floatValue
        // The delta is taken before the offset moves, so each frame scrolls only the step since
        // the last frame. From 0 to 30 the steps total 30.
        scrollOffset.floatValue = value
        gridState.dispatchRawDelta(delta)   // scroll the layout one frame
    }
}
