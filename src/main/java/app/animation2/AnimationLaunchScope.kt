/*
 * Starts three tweens at the same time on one OnboardingAnimator in the caller's scope. They are a
 * CardStartAnimation, an IntroOffsetAnimation fed the first packed offset pair, and an
 * OffsetFadeAnimation fed the second pair. launchAll never suspends or waits, and each launch runs
 * on its own.
 */
package app.animation2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AnimationLaunchScope(
    private val target: OnboardingAnimator,
    private val startX: Float,
    private val startY: Float,
    private val startScale: Float,
    private val startAlpha: Float,
    private val endY: Float,
    private val endScale: Float,
    private val startOffset0: Long,
    private val endOffset0: Long,
    private val offset0Alpha: Float,
    private val startOffset1: Long,
    private val endOffset1: Long,
    private val offset1Alpha: Float,
) {
    fun launchAll(scope: CoroutineScope): Job {
        scope.launch {
            CardStartAnimation(
                target = target,
                startX = startX,
                startY = startY,
                startScale = startScale,
                startAlpha = startAlpha,
                endY = endY,
                endScale = endScale,
            ).run()
        }
        scope.launch {
            IntroOffsetAnimation(
                target = target,
                startOffset = startOffset0,
                endOffset = endOffset0,
                targetSize = offset0Alpha,
            ).run()
        }
        // Only this third Job is returned. Joining or cancelling it leaves the first two launches
        // untouched, while cancelling the scope stops all three.
        return scope.launch {
            OffsetFadeAnimation(
                target = target,
                startOffset = startOffset1,
                endOffset = endOffset1,
                targetAlpha = offset1Alpha,
            ).run()
        }
    }
}
