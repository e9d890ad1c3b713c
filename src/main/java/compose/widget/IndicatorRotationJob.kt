/*
 * Drives an endless rotation. An Animatable climbs by 360 in one-second linear tweens, and on each
 * frame its value, reduced modulo 360, is written into the float state that the indicator reads.
 * The loop runs until the calling scope is cancelled.
 */
package compose.widget

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

// Spins the indicator in full turns while the scope is active.
suspend fun CoroutineScope.IndicatorRotationJob(rotationState: MutableFloatState) {
    // A new Animatable starts at 0 on each call, so every run begins from an unrotated angle.
    val rotation = androidx.compose.animation.core.Animatable(0f)
    // The loop checks isActive only between turns; a cancellation during a turn ends animateTo.
    while (isActive) {
        rotation.animateTo(
            targetValue = rotation.value + 360f,
            animationSpec = tween(durationMillis = 1000, easing = LinearEasing),
            block = { onRotationChanged(rotationState, this) },
        )
    }
}

private fun onRotationChanged(state: MutableFloatState, animatable: androidx.compose.animation.core.Animatable<Float, androidx.compose.animation.core.AnimationVector1D>) {
    // For example, a raw value of 450 is stored as 90, so the state stays within [0, 360) while
    // the Animatable keeps growing.
    state.floatValue = animatable.value % 360f
}
