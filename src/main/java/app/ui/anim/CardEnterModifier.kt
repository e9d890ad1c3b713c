/*
 * Animates a card between a hidden and a shown pose, then adds a floating breathing motion once it
 * has settled. Five float states each tween over 300 ms with EaseOut toward values chosen by
 * visible, and one graphicsLayer applies them together. A launched effect sets a remembered flag
 * after a wait, and floatingBreathing is chained after the layer only while that flag is true, so
 * its motion stacks on the entry pose.
 */
package app.ui.anim

import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.onboarding.BoardingAnimDefaults
import kotlinx.coroutines.delay

/**
 * 卡片入场动画：透明 → 不透明，缩小 → 正常大小，平移 → 原位，并旋转至 rotation 角度
 *
 * 入场完成后（enabled 为 true 时）叠加漂浮呼吸动画。
 *
 * @param visible 是否可见（入场为 true，退场为 false）
 * @param rotation 可见时的旋转角度（度）
 * @param slideX 水平入场偏移
 * @param slideY 垂直入场偏移
 * @param enabled 是否在入场后启用漂浮呼吸
 * @param params 漂浮呼吸参数
 */
@Composable
fun Modifier.cardEnter(
    visible: Boolean,
    rotation: Float = -3f,
    slideX: Dp = 0.dp,
    slideY: Dp = 40.dp,
    enabled: Boolean = true,
    params: FloatingBreathingParams = FloatingBreathingParams.Default
): Modifier {
    val density = LocalDensity.current
    // graphicsLayer translation is in pixels, so the Dp offsets are converted at the current
    // density; with the default 40.dp at density 2.0, a hidden card sits 80 px below its place.
    val slideXpx = with(density) { slideX.toPx() }
    val slideYpx = with(density) { slideY.toPx() }

    val alpha by animateFloatAsState(
        targetValue = if (visible) 1f else 0f,
        animationSpec = tween(
            durationMillis = 300,
            easing = EaseOut
        ),
        label = "card_alpha"
    )
    // Hidden scale is 0.7, so the card grows by 30% as it enters and shrinks back on exit.
    val scale by animateFloatAsState(
        targetValue = if (visible) 1f else 0.7f,
        animationSpec = tween(
            durationMillis = 300,
            easing = EaseOut
        ),
        label = "card_scale"
    )
    val translateX by animateFloatAsState(
        targetValue = if (visible) 0f else slideXpx,
        animationSpec = tween(
            durationMillis = 300,
            easing = EaseOut
        ),
        label = "card_translateX"
    )
    val translateY by animateFloatAsState(
        targetValue = if (visible) 0f else slideYpx,
        animationSpec = tween(
            durationMillis = 300,
            easing = EaseOut
        ),
        label = "card_translateY"
    )
    // The tilt applies only while visible; a hidden card returns to 0 degrees, so exit unwinds the
    // tilt while the card fades.
    val rot by animateFloatAsState(
        targetValue = if (visible) rotation else 0f,
        animationSpec = tween(
            durationMillis = 300,
            easing = EaseOut
        ),
        label = "card_rotation"
    )
    var isHovered by remember { mutableStateOf(false) }
    // Any change of visible or enabled cancels a pending wait and drops the breathing at once, so
    // hiding during entry never starts it.
    LaunchedEffect(visible, enabled) {
        if (enabled) {
            isHovered = false
            if (visible) {
                // Breathing is added only after this wait, so its motion begins once the entry
                // tweens have had time to move the card.
                delay(BoardingAnimDefaults.CARD_ENTER_DURATION_MS.toLong())
                isHovered = true
            }
        } else {
            isHovered = false
        }
    }
    return graphicsLayer {
        this.alpha = alpha
        this.scaleX = scale
        this.scaleY = scale
        this.translationX = translateX
        this.translationY = translateY
        this.rotationZ = rot
    }.let { base ->
        if (isHovered) base.floatingBreathing(params) else base
    }
}
