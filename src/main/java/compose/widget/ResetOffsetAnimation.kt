/*
 * Springs the offset back to 0 in 200 ms once the user has let go and a refresh was running or had
 * been triggered. Otherwise it does nothing and leaves the offset unchanged.
 */
package compose.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

/**
 * 重置偏移量动画
 *
 * @param isDragging 是否正在拖动
 * @param stateWasRefreshing 状态：是否刷新中
 * @param stateHasTriggeredRefresh 状态：是否已触发刷新
 * @param stateOffset 状态：偏移量
 */
internal suspend fun resetOffsetAnimation(
    isDragging: Boolean,
    stateWasRefreshing: MutableState<Boolean>,
    stateHasTriggeredRefresh: MutableState<Boolean>,
    stateOffset: MutableFloatState
) {
    // For example, with isDragging true nothing happens even if both flags are set. With both
    // flags false the offset is left wherever it is.
    if (!isDragging &&
        (stateWasRefreshing.value ||
                stateHasTriggeredRefresh.value)
    ) {
        // Both flags are cleared before the animation, so they are already false if it is
        // cancelled.
        stateHasTriggeredRefresh.value = false
        stateWasRefreshing.value = false
        Animatable(stateOffset.floatValue).animateTo(
            targetValue = 0f,
            animationSpec = tween(
                durationMillis = 200,
                easing = FastOutSlowInEasing
            )
        ) {
            stateOffset.floatValue = this.value
        }
    }
}
