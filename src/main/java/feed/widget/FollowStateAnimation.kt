/*
 * Brings the follow-button animatables in line with isFollowing and isLoading. Any job still
 * active in jobState is cancelled first. When not following, values snap straight to a hidden set
 * while loading, or to a visible resting set otherwise, and nothing is launched. When following,
 * one of two animation blocks is launched as a child of the receiver scope, chosen by
 * readShowFollowed and isLoading. Its Job is stored in jobState so the next call can cancel it. If
 * neither condition matches, no new animation starts.
 */
package feed.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

private suspend fun CoroutineScope.animateFollowState(
    isFollowing: Boolean,
    isLoading: Boolean,
    showFollowed: MutableState<Boolean>,
    buttonVisible: MutableState<Boolean>,
    jobState: MutableState<Job?>,
    sizeAnimatable: Animatable<Float, AnimationVector1D>,
    textAlpha: Animatable<Float, AnimationVector1D>,
    ringScale: Animatable<Float, AnimationVector1D>,
    checkAlpha: Animatable<Float, AnimationVector1D>,
    ringAlpha: Animatable<Float, AnimationVector1D>
) {
    // Stop an animation that is still running before starting a new one
    currentJob(jobState)?.let { running ->
        if (running.isActive) {
            // The job is read again before cancelling, so the cancel goes to whatever jobState
            // holds at this point.
            currentJob(jobState)?.cancel()
        }
    }

    if (!isFollowing) {
        updateShowFollowed(showFollowed, isLoading)
        if (isLoading) {
            updateFollowButtonVisible(buttonVisible, false)
            // While loading, the button collapses to size 0 with text, check and ring hidden, and
            // the ring is left at half scale.
            sizeAnimatable.snapTo(0f)
            ringAlpha.snapTo(0f)
            textAlpha.snapTo(0f)
            ringScale.snapTo(0.5f)
            checkAlpha.snapTo(0f)
        } else {
            updateFollowButtonVisible(buttonVisible, true)
            // Resting values are size 10, with text and check opaque and a transparent ring at
            // scale 1.
            sizeAnimatable.snapTo(10f)
            ringAlpha.snapTo(0f)
            textAlpha.snapTo(1f)
            ringScale.snapTo(1f)
            checkAlpha.snapTo(1f)
        }
        // Returning here means the launched blocks below are only reached when isFollowing is
        // true.
        return
    }

    when {
        // Applies when showFollowed reads true and loading has finished.
        readShowFollowed(showFollowed) && !isLoading -> {
            updateShowFollowed(showFollowed, isLoading)
            // Storing the Job lets the next call find it and cancel it if it is still running.
            setJob(
                jobState,
                launch(
                    block = RoleLibraryCoroutine(
                        ringScale,
                        checkAlpha,
                        buttonVisible,
                        ringAlpha,
                        textAlpha,
                        sizeAnimatable,
                        null,
                        5
                    )
                )
            )
        }

        // Applies when showFollowed reads false and a load is under way, which is the opposite
        // pairing of the branch above.
        !readShowFollowed(showFollowed) && isLoading -> {
            updateShowFollowed(showFollowed, isLoading)
            setJob(
                jobState,
                launch(
                    block = FollowAnimationRunner(
                        ringScale,
                        checkAlpha,
                        isLoading,
                        buttonVisible,
                        sizeAnimatable,
                        textAlpha,
                        ringAlpha
                    )
                )
            )
        }
    }
}
