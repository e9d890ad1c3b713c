/*
 * Drives a seekable transition toward a target state. If the current state differs, it uses
 * animateTo. Otherwise it animates the seek fraction by hand toward 1 or 0 and passes each frame
 * to settleTransition in a new coroutine on scope.
 */
package app.tasks

import androidx.compose.animation.core.SeekableTransitionState
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import anim.AnimState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun animateTransition(
  scope: CoroutineScope,
  state: SeekableTransitionState<AnimState>,
  targetState: AnimState,
  transition: Transition<AnimState>,
) {
  if (state.currentState != targetState) {
    state.animateTo(targetState)
  } else {
    // Converts nanoseconds to milliseconds, so 300_000_000 ns gives 300 ms. At a fraction of 0.25
    // the forward run then lasts 225 ms and the run back lasts 75 ms.
    val animDuration = transition.totalDurationNanos / 1_000_000
    val fraction = if (transition.targetState == targetState) 1f else 0f
    val remainingDuration = ((1 - state.fraction) * animDuration).toInt()
    val duration = (state.fraction * animDuration).toInt()
    animate(
      state.fraction,
      fraction,
      animationSpec = tween(if (fraction == 1f) remainingDuration else duration),
    ) { value, _ ->
      scope.launch { settleTransition(value, fraction, state, targetState) }
    }
  }
}
