/*
 * Runs the same loop as RefreshSpinnerLoop: one linear turn per second, written into rotation,
 * until its scope stops being active.
 */
package compose.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

// 刷新微调器旋转动画协程。
internal suspend fun RefreshSpinnerLoopAlt(
    coroutineScope: CoroutineScope,
    rotation: MutableFloatState,
) {
    val animatable = Animatable(0f)
    // 当协程处于活动状态时继续动画
    while (coroutineScope.isActive) {
        val currentValue = animatable.value
        // Each lap targets the current value plus 360. Applying modulo 360 in the block keeps
        // rotation between 0 and 360, so each new lap restarts smoothly from 0.
        val newValue = currentValue + 360f // 转一整圈

        animatable.animateTo(
            targetValue = newValue,
            animationSpec = tween(
                durationMillis = 1000, // 一次完整旋转所需的时间
                easing = LinearEasing
            ),
            block = { rotation.floatValue = value % 360f }
        )
    }
}
