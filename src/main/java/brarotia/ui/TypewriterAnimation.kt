package brarotia.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Typewriter reveal. Does nothing unless [enabled].
 * An empty [text] is shown as complete at once: [visibleCount] is reset, [progress] snaps to 1f
 * and [onFinished] runs.
 *
 * Otherwise [progress] snaps to 0f and, after [totalDurationMs], is animated in parallel while
 * [visibleCount] steps from 1 to the last index of [chars], waiting [charDelayMs] between steps.
 * [onFinished] runs once both are done.
 */
suspend fun typewriterAnimation(
    scope: CoroutineScope,
    enabled: Boolean,
    text: String,
    progress: Animatable<Float, AnimationVector1D>,
    totalDurationMs: Long,
    chars: List<Char>,
    charDelayMs: Long,
    visibleCount: MutableIntState,
    onFinished: State<(() -> Unit)?>,
    revealDurationMs: Int,
) {
    // When disabled, no state changes and onFinished is not called.
    if (!enabled) return
    if (text.isEmpty()) {
        visibleCount.intValue = 0
        progress.snapTo(1f)
        onFinished.value?.invoke()
        return
    }
    visibleCount.intValue = 0
    progress.snapTo(0f)
    if (totalDurationMs > 0L) {
        delay(totalDurationMs)
    }
    // Progress animates concurrently, so the character steps below do not wait on
    // revealDurationMs.
    val jobN = scope.launch {
        progress.animateTo(1f, tween(durationMillis = revealDurationMs, easing = LinearEasing))
    }
    // With 4 chars, visibleCount becomes 1, 2, then 3, with two waits and none after the last.
    for (i in 1..chars.lastIndex) {
        visibleCount.intValue = i
        if (i < chars.lastIndex) {
            delay(charDelayMs)
        }
    }
    // Waiting for the progress job means onFinished runs only after both the reveal and the steps
    // are done.
    jobN.join()
    onFinished.value?.invoke()
}
