/*
 * Spins the refresh indicator at one turn per second until its scope is no longer active, writing
 * the angle into rotation.
 */
package compose.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

// 刷新微调器旋转动画协程。
internal suspend fun RefreshSpinnerLoop(
    coroutineScope: CoroutineScope,
    rotation: MutableFloatState,
) {

    val animatable = Animatable(0f)
    // 当协程处于活动状态时继续动画
    while (coroutineScope.isActive) {
        val currentValue = animatable.value
        // The animatable keeps climbing through 360, 720 and so on, while rotation receives the
        // value modulo 360. An animatable value of 540 therefore reads as 180.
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
