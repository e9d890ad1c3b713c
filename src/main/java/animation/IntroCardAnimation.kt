/*
 * Runs the intro card's entrance as one suspending sequence. When isAnimation2 is true, it types
 * out typingText by raising a character count, then pops and slides the entering card. It then
 * sets introCardVisible and brings the active card to full scale, opacity and rest offset.
 * Otherwise it only waits and sets visibility. Every step suspends until it ends, so no two steps
 * overlap. The caller owns all Animatables and state holders and reads them to draw.
 */
package animation

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay

suspend fun introCardAnimation(
    isAnimation2: Boolean,
    typingText: String,
    introCardEnterScale: Animatable<Float, AnimationVector1D>,
    introCardEnterOffsetY: Animatable<Float, AnimationVector1D>,
    introCardVisible: MutableState<Boolean>,
    typingCharacterCount: MutableIntState,
    activeIntroScale: Animatable<Float, AnimationVector1D>,
    activeIntroAlpha: Animatable<Float, AnimationVector1D>,
    activeIntroOffsetY: Animatable<Float, AnimationVector1D>,
) {
    if (isAnimation2) {
        delay(380L)
        // Reveal the text one character at a time.
        repeat(typingText.length) { index ->
            typingCharacterCount.value = index + 1
            // Each character adds 90 ms: a 5-character text takes 450 ms, and an empty text skips
            // the loop entirely.
            delay(90L)
        }
        delay(620L)
        // Overshoots to 1.32 and settles back to 1, a pop lasting 190 + 230 = 420 ms.
        introCardEnterScale.animateTo(
            targetValue = 1.32f,
            animationSpec = tween(durationMillis = 190, easing = FastOutSlowInEasing),
        )
        introCardEnterScale.animateTo(
            targetValue = 1f,
            animationSpec = tween(durationMillis = 230, easing = FastOutSlowInEasing),
        )
        introCardEnterOffsetY.animateTo(
            targetValue = 420f,
            animationSpec = tween(durationMillis = 420, easing = LinearEasing),
        )
        // Set only after the entering card has reached offset 420, so the active card never
        // appears mid-slide.
        introCardVisible.value = true
        // No call here is launched separately, so scale, alpha and offset still animate in turn:
        // 420 + 320 + 620 = 1360 ms.
        coroutineScope {
            activeIntroScale.animateTo(
                targetValue = 1f,
                animationSpec = tween(durationMillis = 420, easing = FastOutSlowInEasing),
            )
            activeIntroAlpha.animateTo(
                targetValue = 1f,
                animationSpec = tween(durationMillis = 320, easing = FastOutSlowInEasing),
            )
            activeIntroOffsetY.animateTo(
                targetValue = 0f,
                animationSpec = tween(durationMillis = 620, easing = FastOutSlowInEasing),
            )
        }
    } else {
        // This path touches no Animatable, so they keep whatever values the caller gave them.
        delay(180L)
        introCardVisible.value = true
    }
}
