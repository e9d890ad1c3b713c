/*
 * Does the same 300 ms slide of the offset to 0 as collapseIndicatorAction, but with the two flags
 * swapped. The frame that reaches 0 clears the triggered-refresh flag. The refreshing flag clears
 * only after animateTo returns.
 */
package compose.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

/**
 * 收起指示器
 *
 * @param stateOffset 状态：偏移量
 * @param stateHasTriggeredRefresh 状态：是否已触发刷新
 * @param stateIsRefreshing 状态：是否刷新中
 */
internal suspend fun hideIndicatorAction(
    stateOffset: MutableFloatState,
    stateHasTriggeredRefresh: MutableState<Boolean>,
    stateIsRefreshing: MutableState<Boolean>
) {
    Animatable(stateOffset.floatValue).animateTo(
        targetValue = 0f,
        animationSpec = tween(
            durationMillis = 300,
            easing = FastOutSlowInEasing
        )
    ) {
        stateOffset.floatValue = this.value
        if (this.value == 0f) {
            stateHasTriggeredRefresh.value = false
        }
    }
    stateIsRefreshing.value = false
}
