/*
 * After delayMillis, calls runCardCycle(false) only if cardCycleTag still equals expectedTag;
 * otherwise it returns and does nothing.
 */
package app.animation2

import kotlinx.coroutines.delay

class DelayedCheckAction(
    private val delayMillis: Long,
    private val expectedTag: Int,
    private val target: OnboardingAnimator,
) {
    suspend fun run() {
        delay(delayMillis)
        if (expectedTag != target.cardCycleTag) return
        target.runCardCycle(false)
    }
}
