/*
 * Starts the refresh sequence when isRefreshing flips from false to true. It marks the refresh as
 * active and externally triggered, then animates the offset from 0 up to threshold over 300 ms.
 * After that it fires a long-press haptic, launches RefreshSpinnerLoop in coroutineScope, stores
 * the job and calls onRefresh. PullRefreshResetCoroutine later reads these flags and the job to
 * undo the animation and report completion.
 */
package compose.widget

import android.util.Log
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal suspend fun TriggerRefreshCoroutine(
    isRefreshing: Boolean,
    wasRefreshing: Boolean,
    threshold: Float,
    haptic: HapticFeedback,
    coroutineScope: CoroutineScope,
    onRefresh: () -> Unit,
    isRefreshActive: MutableState<Boolean>,
    triggerRefreshComplete: MutableState<Boolean>,
    onPullProgress: ((Float) -> Unit)?,
    offset: MutableFloatState,
    rotation: MutableFloatState,
    rotationJob: MutableState<Job?>,
) {
    // 检测何时从内部状态外部触发 isRefreshing
    // 只有在它从 false 变为 true 时才处理，触发刷新动画
    if (isRefreshing && !wasRefreshing) {
        // 如果我们已经在刷新动画中，不要启动另一个
        if (isRefreshActive.value) return@TriggerRefreshCoroutine

        Log.d("PagerPullToRefresh", "Triggering refresh animation from external trigger")

        // 设置标志以指示此刷新来自外部触发器
        triggerRefreshComplete.value = true
        // Both flags are set before the suspending animation, so a repeat call during it returns
        // early at the isRefreshActive check.
        isRefreshActive.value = true

        // 为松开/刷新状态设置偏移量
        val animatable = Animatable(0f)
        // The animation always starts from 0, not the current offset. Progress runs from 0 to 1,
        // and a threshold of zero or less reports 0.
        animatable.animateTo(
            targetValue = threshold,
            animationSpec = tween(
                durationMillis = 300,
                easing = FastOutSlowInEasing
            ),
            block = {
                offset.floatValue = value
                onPullProgress?.invoke(if (threshold > 0f) value / threshold else 0f)
            }
        )

        // 仅在我们触发动画时产生触觉反馈
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)

        // 启动微调器旋转动画
        val job = coroutineScope.launch {
            // The loop is given the launched coroutine's own scope, so cancelling rotationJob
            // stops it.
            RefreshSpinnerLoop(this, rotation)
        }
        // The job is stored so that PullRefreshResetCoroutine can see it is active and cancel it.
        rotationJob.value = job

        // 调用刷新函数
        onRefresh()
    }
}
