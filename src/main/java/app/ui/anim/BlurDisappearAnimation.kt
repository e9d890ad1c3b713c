/*
 * Sets up or plays the exit of content driven by four Animatable values and a visibility flag.
 * Expanded content snaps to its shown values. Visible but collapsed content runs parallel 560 ms
 * tracks on child coroutines, then calls onFinished. In any other case the values snap to a hidden
 * resting state.
 */
package app.ui.anim

import android.os.Build
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The tracks are launched in the receiver scope, so cancelling that scope stops them along with
 * the delay below.
 */
internal suspend fun CoroutineScope.BlurDisappearAnimation(
    expanded: Boolean,
    opacity: Animatable<Float, AnimationVector1D>,
    offset: Animatable<Float, AnimationVector1D>,
    scale: Animatable<Float, AnimationVector1D>,
    alpha: Animatable<Float, AnimationVector1D>,
    distance: Float,
    visibleState: MutableState<Boolean>,
    onFinished: State<() -> Unit>,
) {
    // Expanded takes priority over visibleState, and snapTo jumps without animating.
    if (expanded) {
        visibleState.value = true
        opacity.snapTo(1f)
        offset.snapTo(0f)
        scale.snapTo(0f)
        alpha.snapTo(1f)
        return
    }

    if (visibleState.value) {
        launch {
            ScalePulseAnimation(
                animatable = opacity
            )
        }
        launch {
            AnimatedValueJob(
                animatable = offset,
                targetValue = distance
            )
        }
        // Scale and alpha keyframes only run on API 31 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            launch { PulseAnimation(scale) }
            launch { ScaleUpAnimation(alpha) }
        }
        // Waits a fixed time matching the 560 ms tracks rather than joining them.
        delay(560L)
        // The State is read at call time, so the most recent callback runs.
        val row = onFinished.value
        row.invoke()
        return
    }
    opacity.snapTo(0f)
    // With distance 40 the content rests at -40, opposite the +40 where the exit slide ends.
    offset.snapTo(-distance)
    scale.snapTo(0f)
    alpha.snapTo(1f)
}

// Fades the content out to 0 over the 560 ms of the exit.
private suspend fun ScalePulseAnimation(animatable: Animatable<Float, AnimationVector1D>) {
    animatable.animateTo(targetValue = 0f, animationSpec = tween(durationMillis = 560, easing = EaseInOut))
}

// Slides the content to [targetValue] over the 560 ms of the exit.
private suspend fun AnimatedValueJob(animatable: Animatable<Float, AnimationVector1D>, targetValue: Float) {
    animatable.animateTo(targetValue = targetValue, animationSpec = tween(durationMillis = 560, easing = EaseInOut))
}
