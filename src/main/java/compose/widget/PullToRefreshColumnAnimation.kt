/*
 * Runs a suspending animation that returns a released pull-to-refresh drag offset to zero, then
 * clears the shared flags and fires a pending refresh. It does work only when no refresh is
 * running and the offset is positive. Otherwise it returns at once and touches no state. It
 * suspends for the 300 ms tween, so it must be called from a coroutine.
 */
package compose.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

/**
 * PullToRefreshColumn 中将下拉偏移动画归零的过程
 */
internal suspend fun pullToRefreshColumnAnimation(
    refreshing: Boolean,
    onRefresh: (() -> Unit)?,
    dragOffset: MutableFloatState,
    loading: MutableState<Boolean>,
    settledState: MutableState<Boolean>,
    showIndicator: MutableState<Boolean>,
    refreshRequested: MutableState<Boolean>
) {
    // 未处于刷新中且存在下拉偏移时，需要收起来
    if (!refreshing && dragOffset.floatValue > 0f) {
        loading.value = true

        // 制作一个动画
        val animate = Animatable(dragOffset.floatValue)
        // Each frame copies the animated value into dragOffset, so the offset follows the
        // animation; for example, from 120f it eases down to 0f over 300 ms.
        animate.animateTo(0f, tween(300, easing = FastOutSlowInEasing), block = {
            dragOffset.floatValue = value
            // 回到原位时重置状态
            if (value == 0f) {
                settledState.value = false
            }
        })
        // These resets run only after animateTo returns normally; cancelling the coroutine in the
        // middle of the animation skips them.
        loading.value = false
        showIndicator.value = false
        // onRefresh fires only once the offset is back at zero and the indicator is hidden. The
        // flag is then cleared so that a request fires once, and it is cleared even when onRefresh
        // is null.
        if (refreshRequested.value) {
            onRefresh?.invoke()
            refreshRequested.value = false
        }
    }
}
