/*
 * Drives one scale Animatable through a chosen shape. The shapes are a squeeze-and-bounce settling
 * at 1, a plain ease back to 1, a snap, shrink and regrow, or a shrink to 0. Each animateTo starts
 * from the current value and suspends until done, so steps within a case run in order.
 */
package animation

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

// Plays one of four scale sequences on [scale], selected by [where].
suspend fun scalePulseAnimation(where: Int, scale: Animatable<Float, AnimationVector1D>) {
    when (where) {
        0 -> {
            // Dips to 0.982, overshoots to 1.035, undershoots to 0.996 and rests at 1, taking 175
            // + 335 + 235 + 235 = 980 ms in all.
            scale.animateTo(
                targetValue = 0.982f,
                animationSpec = tween(durationMillis = 175),
            )
            scale.animateTo(
                targetValue = 1.035f,
                animationSpec = tween(durationMillis = 335, easing = FastOutSlowInEasing),
            )
            scale.animateTo(
                targetValue = 0.996f,
                animationSpec = tween(durationMillis = 235),
            )
            scale.animateTo(
                targetValue = 1f,
                animationSpec = tween(durationMillis = 235),
            )
        }
        1 -> {
            // The start is wherever scale was left, so from 0 this grows in, and from 1 nothing
            // visibly moves.
            scale.animateTo(
                targetValue = 1f,
                animationSpec = tween(durationMillis = 300, easing = EaseOut),

                )
        }
        2 -> {
            // Jumps without animating, so the shrink always starts from 0.8, whatever the prior
            // value; it reaches 0.5 and then 1 within 300 ms.
            scale.snapTo(0.8f)
            scale.animateTo(
                targetValue = 0.5f,
                animationSpec = tween(durationMillis = 120, easing = EaseOut)

            )
            scale.animateTo(
                targetValue = 1f,
                animationSpec = tween(durationMillis = 180, easing = EaseOut),

                )
        }
        else -> {
            // Any where other than 0, 1 or 2, negative values included, lands scale at 0.
            scale.animateTo(
                targetValue = 0f,
                animationSpec = tween(durationMillis = 300, easing = EaseInOut),

                )
        }
    }
}
