/*
 * Animates an alpha value to a target over 150 ms, then resets the view model's reply state and
 * runs the pending callback.
 */
package app.comment.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import moment.comment.CommentViewModel

class AlphaFadeEffect(
    private val animatable: Animatable<Float, AnimationVector1D>,
    private val targetAlpha: Float,
    private val easing: CubicBezierEasing,
    private val viewModel: CommentViewModel,
    private val onFinished: () -> Unit,
    private val visibleState: MutableState<(() -> Unit)?>,
    private val expandedState: MutableState<Boolean>,
) {
    /**
     * If the coroutine is cancelled during the animation, animateTo throws and none of the resets
     * below run.
     */
    suspend fun animate() {
        animatable.animateTo(
            targetValue = targetAlpha,
            animationSpec = tween(durationMillis = 150, easing = easing),
        )
        // The pending callback is read and cleared before the resets, then invoked last, after
        // expandedState is false.
        val callback = visibleState.value
        visibleState.value = null
        viewModel.clearReplyTarget()
        viewModel.draftText = ""
        viewModel.canLoadMore = true
        viewModel.replyPageSize = 20
        onFinished()
        expandedState.value = false
        callback?.invoke()
    }
}
