/*
 * Drives six float Animatables and two flags that set a follow button's look, switching it between
 * a followed and an unfollowed appearance. animate first cancels any running job held in
 * followJob, and stores any new job back there, so the old coroutine stops driving the shared
 * Animatables. When not expanded, the values snap straight to their final look. When expanded, an
 * animation starts only if followState differs from selected, and followState is updated before
 * the job is launched. A call whose selected already matches followState only cancels the running
 * job.
 */
package feed.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FollowStateAnimator(
    private val expanded: Boolean,
    private val selected: Boolean,
    private val paddingAnim: Animatable<Float, AnimationVector1D>,
    private val offsetAnim: Animatable<Float, AnimationVector1D>,
    private val sizeAnim: Animatable<Float, AnimationVector1D>,
    private val marginAnim: Animatable<Float, AnimationVector1D>,
    private val scaleAnim: Animatable<Float, AnimationVector1D>,
    private val alphaAnim: Animatable<Float, AnimationVector1D>,
    private val followJob: MutableState<Job?>,
    private val followState: MutableState<Boolean>,
    private val iconVisible: MutableState<Boolean>
) {
    // Snaps straight to the final look when collapsed; otherwise starts the follow or unfollow animation.
    suspend fun animate(scope: CoroutineScope) {
        // A finished job is left alone; an active one is cancelled before any new value is
        // written.
        val currentJob = followJob.value
        if (currentJob != null && currentJob.isActive) {
            followJob.value?.cancel()
        }
        // Collapsed: no animation runs; snapTo applies the final selected or unselected values,
        // and the method returns.
        if (!expanded) {
            followState.value = selected
            if (selected) {
                iconVisible.value = false
                paddingAnim.snapTo(0f)
                offsetAnim.snapTo(0f)
                sizeAnim.snapTo(0f)
                marginAnim.snapTo(18f)
                scaleAnim.snapTo(0.5f)
                alphaAnim.snapTo(0f)
            } else {
                iconVisible.value = true
                paddingAnim.snapTo(16f)
                offsetAnim.snapTo(0f)
                sizeAnim.snapTo(1f)
                marginAnim.snapTo(28f)
                scaleAnim.snapTo(1f)
                alphaAnim.snapTo(1f)
            }
            return
        }
        // Unfollow: restores the unselected look (padding 16, size 1, margin 28, full scale and
        // alpha). Each animateTo suspends until it ends, so the six 400 ms tweens run one after
        // another, about 2.4 s in total.
        if (followState.value && !selected) {
            followState.value = selected
            val job = scope.launch {
                iconVisible.value = true
                paddingAnim.animateTo(16f, tween(400))
                offsetAnim.animateTo(0f, tween(400))
                sizeAnim.animateTo(1f, tween(400))
                marginAnim.animateTo(28f, tween(400))
                scaleAnim.animateTo(1f, tween(400))
                alphaAnim.animateTo(1f, tween(400))
            }
            followJob.value = job
        } else if (!followState.value && selected) {
            // Follow: starts a loop that never ends by itself and stops only when a later call
            // cancels the job.
            followState.value = selected
            val job = scope.launch {
                // Starts at -1 so the first pass sees 0.
                var loopPosition = -1
                // Each pass shrinks and fades the current content, then snaps to the followed
                // layout and fades it in. After an optional pause, it snaps the icon back in and
                // eases it to the unselected values.
                while (true) {
                    loopPosition++
                    scaleAnim.animateTo(0.855f, tween(400))
                    alphaAnim.animateTo(0f, tween(400))
                    iconVisible.value = false
                    paddingAnim.snapTo(0f)
                    offsetAnim.snapTo(0f)
                    sizeAnim.snapTo(0f)
                    marginAnim.snapTo(18f)
                    scaleAnim.animateTo(1f, tween(400))
                    alphaAnim.animateTo(1f, tween(400))
                    // Passes 0 and 1 skip the pause. Pass 2 pauses through pos == 2, and pass 3
                    // (pos 0) and every later pass pause through loopPosition > 1, so from the
                    // third pass on each pass waits 650 ms.
                    val pos = loopPosition % 3
                    if (pos == 2) {
                        delay(650)
                    } else if (loopPosition > 1) {
                        delay(650)
                    }
                    // The returning icon starts invisible, with padding 26, offset -16 and margin
                    // 34, then eases to 16, 0 and 28.
                    iconVisible.value = true
                    scaleAnim.snapTo(0f)
                    alphaAnim.snapTo(0f)
                    paddingAnim.snapTo(26f)
                    offsetAnim.snapTo(-16f)
                    sizeAnim.snapTo(1f)
                    marginAnim.snapTo(34f)
                    paddingAnim.animateTo(16f, tween(400))
                    offsetAnim.animateTo(0f, tween(400))
                    marginAnim.animateTo(28f, tween(400))
                    scaleAnim.animateTo(1f, tween(400))
                    alphaAnim.animateTo(1f, tween(400))
                }
            }
            followJob.value = job
        }
    }
}
