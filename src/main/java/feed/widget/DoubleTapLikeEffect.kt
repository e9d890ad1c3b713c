/*
 * Draws a full-size overlay with one heart icon per list entry, and each heart is driven by its
 * own progress value running from 0 to 1. DoubleTapLikeEffect wraps each entry in a key on its id,
 * so the remembered Animatable and launched effect stay with that entry when the list changes, and
 * it reports start and end through callbacks tagged with the id. HeartAnimationItem takes one of
 * two paths. With a target position, it runs a one-second linear flight in three phases: rise, fly
 * to the target, fade out. Without one, it runs a three-second ease-out pop at the tap point that
 * grows, drifts and fades at the end. Position, scale, alpha and rotation are all recomputed from
 * the current progress on every recomposition.
 */
package feed.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.EaseOutCubic
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.lerp
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.lerp
import androidx.compose.ui.zIndex

@Composable
fun DoubleTapLikeEffect(
    modifier: Modifier = Modifier,
    animations: List<HeartAnimation> = emptyList(),
    onHeartStart: (heartId: String) -> Unit = {},
    onHeartEnd: (heartId: String) -> Unit = {}
) {
    // Density is read once here and passed to every item for its dp-to-pixel conversions.
    val density = LocalDensity.current

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        animations.forEach { animation ->
            // 使用 key 确保每个动画有唯一的重组范围
            key(animation.id) {
                HeartAnimationItem(
                    animation = animation,
                    density = density,
                    onStart = { onHeartStart(animation.id) },
                    onEnd = { onHeartEnd(animation.id) }
                )
            }
        }
    }
}

@Composable
private fun HeartAnimationItem(
    animation: HeartAnimation,
    density: Density,
    onStart: () -> Unit,
    onEnd: () -> Unit
) {
    // Animatable 以 heartId 和 position 为键，新的点击事件会得到新的 Animatable
    val animatable = remember(animation.id, animation.position) {
        Animatable(0f)
    }

    val isToTarget = animation.targetPosition != null
    // 启动动画
    LaunchedEffect(animation.id, animation.position, isToTarget) {
        // This runs each time the effect relaunches. If isToTarget flips while the id and position
        // stay the same, onStart fires again and animateTo continues from the current value of the
        // same Animatable.
        onStart()
        val targetValue = 1f
        val duration = if (isToTarget) 1000 else 3000

        animatable.animateTo(
            targetValue = targetValue,
            animationSpec = tween(
                durationMillis = duration,
                easing = if (isToTarget) LinearEasing else EaseOutCubic
            )
        )
        // The flight path does not call onEnd here, because it already fired from composition once
        // progress reached two thirds.
        if (!isToTarget) {
            onEnd()
        }
    }

    val progress = animatable.value

    // 根据是否有目标点选择不同的动画
    if (isToTarget && animation.targetPosition != null) {
        // 飞向目标点的动画

        // 状态：标记是否已触发移除
        var isRemoved by remember(animation.id) { mutableStateOf(false) }

        // 第一阶段 0-0.33：从原位置上移 60dp + 透明度 0→1 + 缩放 0.33→1 + 旋转 0→riseRotation
        // 第二阶段 0.33-0.67：飞向目标点 + 缩放 1→0.25 + 旋转 riseRotation→0
        // 第三阶段 0.67-1：在目标位置透明度 1→0

        val phase1 = (progress / 0.33333333f).coerceIn(0f, 1f)
        // For example, progress 0.5 gives (0.5 - 0.333) / 0.333 = 0.5, which is the midpoint of
        // the flight phase.
        val phase2 = ((progress - 0.33333333f) / 0.33333333f).coerceIn(0f, 1f)
        val easedPhase2 = if (phase2 > 0f) {
            CubicBezierEasing(0.25f, 0.1f, 0.25f, 1f).transform(phase2)
        } else {
            0f
        }
        // With the 1000 ms duration this phase starts at about 667 ms. Progress 0.8 gives phase3
        // of about 0.4, so alpha is 0.6.
        val phase3 = ((progress - 0.66666667f) / 0.3333333f).coerceIn(0f, 1f)
        // 进入第三阶段时只触发一次 onEnd
        if (!isRemoved && progress >= 0.66666667f) {
            // isRemoved is remembered per id, so this fires once even though composition reruns
            // every frame. The heart still renders its phase-three fade after onEnd.
            isRemoved = true
            onEnd()
        }

        // This must match the 120.dp icon size. Subtracting half of it centers the icon on the
        // point, and scaling and rotation then happen around that center.
        val heartSizePx = with(density) { 120.dp.toPx() }
        // The value is negative because screen y grows downward, so the heart rises 60dp.
        val upOffsetPx = -with(density) { 60.dp.toPx() }

        val finalX: Float
        val finalY: Float
        when {
            progress <= 0.33333333f -> {
                finalX = animation.position.x - heartSizePx / 2
                finalY = animation.position.y + (upOffsetPx * phase1) - heartSizePx / 2
            }
            progress <= 0.66666667f -> {
                // The flight starts where phase one ended, 60dp above the tap point, so there is
                // no jump at the boundary.
                val positionAfterFirstPhase = animation.position + Offset(0f, upOffsetPx)
                val currentPosition = lerp(
                    positionAfterFirstPhase,
                    animation.targetPosition,
                    easedPhase2
                )
                finalX = currentPosition.x - heartSizePx / 2
                finalY = currentPosition.y - heartSizePx / 2
            }
            else -> {
                // 第三阶段保持目标位置
                finalX = animation.targetPosition.x - heartSizePx / 2
                finalY = animation.targetPosition.y - heartSizePx / 2
            }
        }

        val finalAlpha = when {
            progress <= 0.33333333f -> lerp(0f, 1f, phase1)
            progress <= 0.66666667f -> 1f
            else -> 1f - phase3
        }

        // Scale is continuous across the phases. It is 1 at one third, and it reaches 0.25 at two
        // thirds, where easedPhase2 is 1.
        val finalScale = when {
            progress <= 0.33333333f -> lerp(0.33333333f, 1f, phase1)
            progress <= 0.66666667f -> lerp(1f, 0.25f, easedPhase2)
            else -> 0.25f
        }

        val finalRotation = when {
            progress <= 0.33333333f -> lerp(0f, animation.riseRotation, phase1)
            progress <= 0.66666667f -> lerp(animation.riseRotation, 0f, easedPhase2)
            else -> 0f
        }

        // When isVisible is false the icon is not drawn, but the animation and its callbacks keep
        // running.
        if (animation.isVisible) {
            Icon(
                painter = painterResource(id = animation.iconResId),
                contentDescription = "Like animation",
                modifier = Modifier
                    .zIndex(animation.zIndex)
                    .offset(
                        x = with(density) { finalX.toDp() },
                        y = with(density) { finalY.toDp() }
                    )
                    .size(120.dp)
                    .scale(finalScale)
                    .alpha(finalAlpha)
                    .rotate(finalRotation)
            )
        }
    } else {
        // 点赞动画

        val textFadeStart = 0.7f
        // textProgress stays 0 until progress 0.7, then rises linearly to 1. For example, progress
        // 0.85 gives 0.5.
        val textProgress = ((progress - textFadeStart) / (1f - textFadeStart)).coerceIn(0f, 1f)

        val heartSizePx = with(density) { 160.dp.toPx() }
        val textHeightPx = with(density) { 30.dp.toPx() }

        // The heart tilts to 30% of driftRotation within the first 2% of progress, holds there,
        // and then turns to the full angle over the last 30%. At progress 0.85 the angle is (0.5 ×
        // 0.7 + 0.3) = 0.65 of driftRotation.
        val rotationAngle = if (progress <= 0.02f) {
            val rotateProgress = progress / 0.02f
            (animation.driftRotation * 0.3f) * rotateProgress
        } else if (progress <= 0.7f) {
            animation.driftRotation * 0.3f
        } else {
            (textProgress * 0.7f + 0.3f) * animation.driftRotation
        }

        // Half of the 160dp size is subtracted so the tap point sits at the icon's center.
        val offsetX = -heartSizePx / 2
        val offsetY = -heartSizePx / 2

        val textOffsetX: Float
        val textOffsetY: Float
        if (progress <= textFadeStart) {
            textOffsetX = 0f
            textOffsetY = 0f
        } else {
            // animation.offsetX and offsetY are treated as dp. Multiplying them by textProgress
            // makes the drift grow from zero to its full distance as the heart fades.
            val textOffsetXPx = with(density) { animation.offsetX.dp.toPx() }
            val textOffsetYPx = with(density) { animation.offsetY.dp.toPx() }
            textOffsetX = textOffsetXPx * textProgress
            textOffsetY = textOffsetYPx * textProgress
        }

        val finalX = animation.position.x + offsetX + textOffsetX
        val finalY = animation.position.y + offsetY + textOffsetY

        val heartScale = when {
            // Scale starts at 1.8 and shrinks to 1 over the first 2% (progress 0.01 gives 1.4). It
            // holds at 1, then grows to 1.6 over the final phase.
            progress <= 0.02f -> 1.8f - (progress / 0.02f * 0.8f)
            progress <= textFadeStart -> 1f
            else -> 1f + (textProgress * 0.6f)
        }

        val heartAlpha = when {
            // Alpha rises from 0 to 1 during the same opening 2% and falls back to 0 during the
            // final phase, so the heart is invisible at both ends.
            progress <= 0.02f -> progress / 0.02f
            progress <= textFadeStart -> 1f
            else -> 1f - textProgress
        }

        if (animation.isVisible) {
            Icon(
                painter = painterResource(id = animation.iconResId),
                contentDescription = "Like animation",
                modifier = Modifier
                    .zIndex(animation.zIndex)
                    .offset(
                        x = with(density) { finalX.toDp() },
                        y = with(density) { finalY.toDp() }
                    )
                    .size(160.dp)
                    .scale(heartScale)
                    .alpha(heartAlpha)
                    .rotate(rotationAngle)
            )
        }
    }
}

@Composable
fun rememberHeartAnimationManager(): HeartAnimationStore {
    // With no keys, remember yields one store per call site that survives recomposition and is
    // recreated only after leaving and re-entering composition.
    return remember {
        HeartAnimationStore()
    }
}
