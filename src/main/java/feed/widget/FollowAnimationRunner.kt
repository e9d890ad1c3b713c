/*
 * Plays a follow-button animation sequence inside the given coroutine scope. It shows the button,
 * snaps scale and alpha to full, then runs two stages of animations, each of which waits only for
 * its rotation job. After a one-second hold the sequence stops unless autoHide is set. Otherwise
 * it shrinks and fades the button, then hides it once the fade job finishes.
 */
package feed.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import overscroll.AnimationLambda

class FollowAnimationRunner(
    val scaleAnimatable: Animatable<Float, AnimationVector1D>,
    val alphaAnimatable: Animatable<Float, AnimationVector1D>,
    val autoHide: Boolean,
    val followButtonVisibleState: MutableState<Boolean>,
    val offsetAnimatable: Animatable<Float, AnimationVector1D>,
    val rotationAnimatable: Animatable<Float, AnimationVector1D>,
    val sizeAnimatable: Animatable<Float, AnimationVector1D>
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Any exception, including cancellation, ends the sequence quietly. If it stops before the
        // final step, the visibility flag stays true.
        try {
            FeedGestureControls.updateFollowButtonVisible(
                this.followButtonVisibleState,
                true
            )
            this.scaleAnimatable.snapTo(1.0f)
            this.alphaAnimatable.snapTo(1.0f)
            scope.launch(block = AnimationLambda(7, this.offsetAnimatable))
            val rotationJob = scope.launch(block = AnimationLambda(8, this.rotationAnimatable))
            // The offset job is not joined, so it may still be running when the next stage starts.
            rotationJob.join()
            scope.launch(block = AnimationLambda(9, this.sizeAnimatable))
            val secondRotationJob = scope.launch(block = AnimationLambda(10, this.rotationAnimatable))
            secondRotationJob.join()
            delay(1000L)
            if (!this.autoHide) {
                return
            }
            scope.launch(block = AnimationLambda(11, this.scaleAnimatable))
            val alphaJob = scope.launch(block = AnimationLambda(12, this.alphaAnimatable))
            // Only the alpha job is awaited, so the scale animation may still be running when
            // visibility is set to false.
            alphaJob.join()
            FeedGestureControls.updateFollowButtonVisible(
                this.followButtonVisibleState,
                false
            )
        } catch (e: Exception) {
            // Interrupted or failed animations are ignored.
        }
    }
}
