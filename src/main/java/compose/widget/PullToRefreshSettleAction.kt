/*
 * Settles the pull after release. It either starts a refresh and an indicator rotation job, or
 * animates the pull offset back to zero. During that animation, each frame's value is copied into
 * the offset and reported through the progress callback.
 */
package compose.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 释放时处理回弹或刷新
 */
internal suspend fun PullToRefreshSettleAction(
    scope: CoroutineScope,
    threshold: Float,
    pullEnabled: Boolean,
    refreshInProgress: Boolean,
    onRefresh: () -> Unit,
    pullOffset: MutableFloatState,
    refreshProgress: MutableFloatState,
    refreshJob: MutableState<Job?>,
    onProgress: ((Float) -> Unit)?,
    isRefreshing: MutableState<Boolean>,
) {
    // Only an enabled pull released at or past threshold starts a refresh. Every other release
    // animates the offset back to 0 over 300 ms.
    if (pullOffset.floatValue >= threshold && pullEnabled) {
        // onRefresh runs only when no refresh is in progress.
        if (!refreshInProgress) onRefresh()
        // The job is stored in shared state. Launching does not suspend, so the flag below is
        // cleared right away in this branch.
        refreshJob.value = scope.launch { IndicatorRotationJob(refreshProgress) }
    } else {
        Animatable(pullOffset.floatValue).animateTo(
            0f, tween(300, easing = FastOutSlowInEasing)
        ) {
            // This runs on every animation frame, so the offset and progress shrink smoothly from
            // their release values to 0.
            onAnimationUpdate(onProgress, threshold, pullOffset, this)
        }
    }
    // This is reached after the bounce animation completes, or right after the rotation job is
    // launched in the refresh case.
    isRefreshing.value = false
}

/**
 * 动画更新回调
 */
private fun onAnimationUpdate(
    onProgress: ((Float) -> Unit)?,
    threshold: Float,
    pullOffset: MutableFloatState,
    animatable: Animatable<Float, AnimationVector1D>,
) {
    updateAnimation(onProgress, threshold, pullOffset, animatable)
}

private fun updateAnimation(
    onProgress: ((Float) -> Unit)?,
    threshold: Float,
    pullOffset: MutableFloatState,
    animatable: Animatable<Float, AnimationVector1D>,
) {
    // Because pullOffset follows the animatable, onPreScroll sees the decreasing value while the
    // animation is still running.
    pullOffset.floatValue = animatable.value
    onProgress?.invoke(if (threshold > 0f) pullOffset.floatValue / threshold else 0f)
}
