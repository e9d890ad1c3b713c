/*
 * Grows a value along 560 ms keyframes from 1, through 1.13 at 300 ms, to 1.21.
 */
package app.ui.anim

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.KeyframesSpec
import androidx.compose.animation.core.keyframes

internal suspend fun ScaleUpAnimation(animatable: Animatable<Float, AnimationVector1D>) {
    animatable.animateTo(
        targetValue = 1.21f,
        animationSpec = keyframes { configure(this) },
    )
}

private fun configure(
    configureAnimationSpec: KeyframesSpec.KeyframesSpecConfig<Float>
) {
    // Matches the 560 ms wait in the exit sequence before onFinished runs.
    configureAnimationSpec.durationMillis = 560
    with(configureAnimationSpec) {
        1f at 0 using EaseInOut
        1.13f at 300 using EaseInOut
        // The last keyframe equals the 1.21 target passed to animateTo.
        1.21f at 560
    }
}
