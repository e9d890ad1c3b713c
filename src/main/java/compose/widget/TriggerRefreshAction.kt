package compose.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import kotlin.coroutines.cancellation.CancellationException

/**
 * 触发刷新动画
 *
 * @param canTrigger 是否可以触发
 * @param isRefreshing 是否刷新中
 * @param allowScrollToTop 是否允许滚动到顶部
 * @param lazyListState LazyListState
 * @param targetOffset 目标位置
 * @param hapticFeedback HapticFeedback
 * @param onRefresh 刷新回调
 * @param stateIsRefreshing 状态：是否刷新中
 * @param stateShowIndicator 状态：是否显示指示器
 * @param stateOffset 状态：偏移量
 * @param stateShowCompleted 状态：是否显示完成
 * @param stateHasTriggeredRefresh 状态：是否已触发刷新
 */
internal suspend fun triggerRefreshAction(
    // Triggering
    canTrigger: Boolean,
    isRefreshing: Boolean,
    allowScrollToTop: Boolean,
    lazyListState: LazyListState,
    targetOffset: Float,
    hapticFeedback: HapticFeedback,
    onRefresh: () -> Unit,
    // State
    stateIsRefreshing: MutableState<Boolean>,
    stateShowIndicator: MutableState<Boolean>,
    stateOffset: MutableFloatState,
    stateShowCompleted: MutableState<Boolean>,
    stateHasTriggeredRefresh: MutableState<Boolean>
) {
    // Runs only if the caller allows it and neither the caller's flag nor the shared state reports
    // a refresh, so a call made while one is running does nothing.
    if (canTrigger && !isRefreshing && !stateIsRefreshing.value) {
        if (allowScrollToTop) {
            stateShowIndicator.value = true
            // Set before the suspending scroll and animation, so calls overlapping this one see
            // the refresh as already running.
            stateIsRefreshing.value = true

            try {
                // Scroll to top
                lazyListState.scrollToItem(0)

                // Animate to target position
                Animatable(stateOffset.floatValue).animateTo(
                    targetValue = targetOffset,
                    animationSpec = tween(
                        durationMillis = 300,
                        easing = FastOutSlowInEasing
                    )
                ) {
                    // The animation starts from the current offset and copies every frame into the
                    // shared offset.
                    stateOffset.floatValue = this.value
                }
            } catch (e: CancellationException) {
                stateIsRefreshing.value = false
                throw e
            }
            hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
            stateShowCompleted.value = true
            stateHasTriggeredRefresh.value = true
            // Cleared only after the indicator reaches targetOffset, and onRefresh runs last,
            // after the haptic feedback.
            stateIsRefreshing.value = false
            onRefresh()
        }
    }
}
