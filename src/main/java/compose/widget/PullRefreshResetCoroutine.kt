/*
 * Winds down a refresh once isRefreshing turns false while the spinner job is still running. It
 * cancels the spinner, zeroes the rotation, animates the pull offset back to zero while reporting
 * progress, and then clears the active flag. It shares its state objects with
 * TriggerRefreshCoroutine, so a refresh started there is finished here by calling
 * onRefreshComplete after the offset has returned.
 */
package compose.widget

import android.util.Log
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

internal suspend fun PullRefreshResetCoroutine(
    isRefreshing: Boolean,
    onRefreshComplete: (() -> Unit)?,
    rotationJob: MutableState<Job?>,
    rotation: MutableFloatState,
    offset: MutableFloatState,
    onOffsetChanged: ((Float) -> Unit)?,
    threshold: Float,
    isRefreshActive: MutableState<Boolean>,
    triggerRefreshComplete: MutableState<Boolean>,
) {
    // Once the job has been cancelled and nulled, later calls fall through and do nothing.
    if (!isRefreshing && rotationJob.value?.isActive == true) {
        Log.d("PagerPullToRefresh", "Stopping rotation animation as isRefreshing became false")

        // 取消旋转动画
        rotationJob.value?.cancel()
        rotationJob.value = null

        // 重置旋转角度
        rotation.floatValue = 0f

        // 如果偏移量不为零，动画将偏移量恢复到零
        if (offset.floatValue > 0f) {
            // Progress reported to onOffsetChanged falls from offset/threshold down to 0. For
            // example, an offset of 120 with a threshold of 80 first reports 1.5.
            val animatable = Animatable(offset.floatValue)
            animatable.animateTo(
                targetValue = 0f,
                animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing),
                block = {
                    offset.floatValue = value
                    onOffsetChanged?.invoke(offset.floatValue / threshold)
                }
            )
        }

        // animateTo suspends until the return animation ends, so the flag clears only after the
        // offset reaches 0.
        isRefreshActive.value = false

        // 如果我们之前有一个来自外部触发器的刷新，
        // 现在在复原动画后回调提供程序
        if (triggerRefreshComplete.value) {
            Log.d("PagerPullToRefresh", "Calling onTriggerRefreshComplete after restore animation")
            // This runs only for refreshes flagged by TriggerRefreshCoroutine, and the flag is
            // reset afterwards so the callback fires once.
            onRefreshComplete?.invoke()
            // 重置标志
            triggerRefreshComplete.value = false
        }
    }
}
