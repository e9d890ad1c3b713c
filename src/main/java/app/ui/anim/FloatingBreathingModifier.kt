/*
 * Adds an endlessly looping drift: vertical lift, sideways sway, a slight size pulse and a small
 * tilt. Each track is a keyframes path from rest to a main peak, then a smaller opposite peak,
 * then back to rest. One infinite transition drives all four tracks into a single graphicsLayer
 * that stacks on any layer before it.
 */
package app.ui.anim

import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.EaseIn
import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.TwoWayConverter
import androidx.compose.animation.core.animateValue
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity

/**
 * 漂浮呼吸动画：基于周期峰值参数生成 keyframes 路径
 * 移动(Y/X) + 缩放 + 旋转。峰值按 intensity，路径按 phaseRatio 错时
 */
@Composable
fun Modifier.floatingBreathing(
    params: FloatingBreathingParams,
    enabled: Boolean = true
): Modifier {
    // When disabled, no transition is created and the modifier is returned unchanged.
    if (!enabled) return this

    val density = LocalDensity.current
    val transition = rememberInfiniteTransition(label = "floating_breathing")

    // --- 峰值生成逻辑 ---
    val liftPx = with(density) { params.liftAmplitude.toPx() } * params.intensity
    // Intensity scales the lift, sway and tilt peaks linearly, so at 0 those tracks stay flat; the
    // scale pulse ignores intensity.
    val swayPx = with(density) { params.swayAmplitude.toPx() } * params.intensity
    val rotateDeg = params.rotateAmplitude * params.intensity
    val duration = params.durationMs
    // The phase becomes a keyframe delay: with 4500 ms and phaseRatio 0.2 it is 900 ms, during
    // which each track holds its start value. That delay repeats on every iteration of
    // infiniteRepeatable, so the period grows to 5400 ms.
    val delay = (duration * params.phaseRatio).toInt()
    val converter = TwoWayConverter<Float, AnimationVector1D>(
        convertToVector = { AnimationVector1D(it) },
        convertFromVector = { it.value }
    )

    // --- 自然曲线路径定义 ---
    // 各路径使用不同的时长与时间比例 (0.38, 0.42 等)
    val floatYSpec = keyframes<Float> {
        // Negative translation moves up. With 6.dp at density 2.0 (12 px), the card reaches -12 px
        // at 1890 ms, about 7 px below rest at 3330 ms, and returns to rest at 4500 ms.
        durationMillis = duration
        delayMillis = delay
        0f at 0 using EaseOut
        -liftPx at (duration * 0.42f).toInt() using EaseInOut
        liftPx * 0.58f at (duration * 0.74f).toInt() using EaseIn
        0f at duration
    }
    val floatXSpec = keyframes<Float> {
        // Sway runs 3% longer (4635 ms against 4500) with a shorter delay, so it slips against the
        // lift each cycle instead of repeating as one shape.
        durationMillis = (duration * 1.03f).toInt()
        delayMillis = (delay * 0.92f).toInt()
        0f at 0 using EaseInOut
        swayPx at (duration * 1.03f * 0.38f).toInt() using EaseInOut
        -swayPx * 0.72f at (duration * 1.03f * 0.78f).toInt() using EaseInOut
        0f at (duration * 1.03f).toInt()
    }
    val rotateSpec = keyframes<Float> {
        durationMillis = (duration * 1.06f).toInt()
        delayMillis = (delay * 0.87f).toInt()
        0f at 0 using EaseInOut
        rotateDeg at (duration * 1.06f * 0.35f).toInt() using EaseInOut
        -rotateDeg * 0.62f at (duration * 1.06f * 0.72f).toInt() using EaseInOut
        0f at (duration * 1.06f).toInt()
    }
    val scaleSpec = keyframes<Float> {
        durationMillis = duration
        delayMillis = delay
        1f at 0 using EaseOut
        1.02f at (duration * 0.44f).toInt() using EaseInOut
        0.988f at (duration * 0.76f).toInt() using EaseIn
        1f at duration
    }

    // Initial and target values equal the first and last keyframes, so RepeatMode.Restart jumps to
    // the same value and the loop shows no seam.
    val floatY by transition.animateValue(
        initialValue = 0f,
        targetValue = 0f,
        typeConverter = converter,
        animationSpec = infiniteRepeatable(animation = floatYSpec, repeatMode = RepeatMode.Restart),
        label = "floatY"
    )
    val floatX by transition.animateValue(
        initialValue = 0f,
        targetValue = 0f,
        typeConverter = converter,
        animationSpec = infiniteRepeatable(animation = floatXSpec, repeatMode = RepeatMode.Restart),
        label = "floatX"
    )

    val scale by transition.animateValue(
        initialValue = 1f,
        targetValue = 1f,
        typeConverter = converter,
        animationSpec = infiniteRepeatable(animation = scaleSpec, repeatMode = RepeatMode.Restart),
        label = "scale"
    )

    val rotate by transition.animateValue(
        initialValue = 0f,
        targetValue = 0f,
        typeConverter = converter,
        animationSpec = infiniteRepeatable(animation = rotateSpec, repeatMode = RepeatMode.Restart),
        label = "rotate"
    )

    return graphicsLayer {
        this.translationX = floatX
        this.translationY = floatY
        this.scaleX = scale
        this.scaleY = scale
        this.rotationZ = rotate
    }
}
