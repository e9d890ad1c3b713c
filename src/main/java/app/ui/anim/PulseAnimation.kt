/*
 * Animates a value along 560 ms keyframes that rise from 0 to 0.9 at 300 ms and return to 0 at the
 * end.
 */
package app.ui.anim

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.KeyframesSpec
import androidx.compose.animation.core.keyframes

internal suspend fun PulseAnimation(animatable: Animatable<Float, AnimationVector1D>) {
    animatable.animateTo(
        targetValue = 0f,
        animationSpec = keyframes { configure(this) },
    )
}

private fun configure(configureAnimationSpec: KeyframesSpec.KeyframesSpecConfig<Float>) {
    // Matches the 560 ms wait in the exit sequence before onFinished runs.
    configureAnimationSpec.durationMillis = 560
    with(configureAnimationSpec) {
        0f at 0 using EaseInOut
        0.9f at 300 using EaseInOut
        // The last keyframe equals the 0 target passed to animateTo.
        0f at 560
    }
}
