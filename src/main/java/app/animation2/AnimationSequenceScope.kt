/*
 * Runs a card fade-in and two offset tweens concurrently on one OnboardingAnimator.
 * FloatFadeAnimation eases the card transform, OffsetSizeAnimation moves the primary offset and
 * angle, and OffsetAlphaAnimation moves the secondary ones. launchAll returns right after
 * launching all three, so they write to separate animator properties in parallel.
 */
package app.animation2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AnimationSequenceScope(
    private val target: OnboardingAnimator,
    private val startX: Float,
    private val startY: Float,
    private val startScale: Float,
    private val startAlpha: Float,
    private val endY: Float,
    private val startOffset0: Long,
    private val endOffset0: Long,
    private val offset0Alpha: Float,
    private val startOffset1: Long,
    private val endOffset1: Long,
    private val offset1Alpha: Float,
) {
    fun launchAll(scope: CoroutineScope): Job {
        scope.launch {
            FloatFadeAnimation(
                target = target,
                startX = startX,
                startY = startY,
                startScale = startScale,
                startAlpha = startAlpha,
                endY = endY,
            ).run()
        }
        scope.launch {
            OffsetSizeAnimation(
                target = target,
                startOffset = startOffset0,
                endOffset = endOffset0,
                targetSize = offset0Alpha,
            ).run()
        }
        // The returned Job tracks only this secondary tween. The other two can be reached only
        // through the scope.
        return scope.launch {
            OffsetAlphaAnimation(
                target = target,
                startOffset = startOffset1,
                endOffset = endOffset1,
                targetAlpha = offset1Alpha,
            ).run()
        }
    }
}
