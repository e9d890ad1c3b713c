package oags

import app.animation2.OnboardingAnimator
import kotlinx.coroutines.delay

/**
 * Runs one of the onboarding animator's animation steps, selected by [stepIndex].
 */
class IntroAnimationCoroutine(
    private val state: OnboardingAnimator,
    private val stepIndex: Int,
) {
    /**
     * Runs the animation step selected by [stepIndex].
     */
    suspend fun run() {
        // Any index outside 0..4 falls through to a card cycle.
        when (stepIndex) {
            0 -> {
                state.runSend()
            }

            1 -> {
                state.animateCardsDispersed()
            }

            2 -> {
                delay(860L)
                state.startIntro()
            }

            3 -> {
                state.animateFrame5Focus()
            }

            4 -> {
                delay(984L)
                // Set before the smile animation starts, so it already applies when the animation
                // runs.
                state.smileCenter.value = true
                state.animateFrame6Smile()
            }

            else -> {
                state.runCardCycle(true)
            }
        }
    }
}
