/*
 * Wraps one suspendable animation step so it can be launched as a coroutine body: kinds 0 to 4
 * snap instantly, kind 5 eases over 300 ms, and any other kind eases an intro title offset out
 * over 300 ms.
 */
package app.comment.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.tween
import app.onboarding.IntroAnimationState

// kind selects how the target is moved to the value
internal class AnimatedValueJob(
    private val kind: Int,
    private val target: Any,
    private val value: Float,
) {
    suspend operator fun invoke() {
        when (kind) {
            0, 1, 2, 3, 4 -> (target as Animatable<Float, *>).snapTo(value)
            // Animates to the negation of value, so a positive argument moves the target below
            // zero.
            5 -> (target as Animatable<Float, AnimationVector1D>).animateTo(-value, animationSpec = tween(300, easing = EaseInOut))
            else -> (target as IntroAnimationState).titleOffset.animateTo(value, animationSpec = tween(300, easing = EaseOut))
        }
    }
}
