package app.onboarding

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class InterestFlowLauncher(
    private val mode: Int,
    private val owner: IntroAnimationState
) {

    /**
     * fadeSequence is launched in scope and never awaited, so only the delays pace this caller;
     * any mode besides 0 and 1 uses fade mode 12.
     */
    suspend fun run(scope: CoroutineScope) {
        when (mode) {
            0 -> {
                scope.launch { fadeSequence(owner, mode = 3) }
                // Mode 0 leaves every visibility flag unchanged.
                delay(560)
            }
            1 -> {
                scope.launch { fadeSequence(owner, mode = 10) }
                delay(200)
                owner.subtitleVisible.value = false
                owner.titleVisible.value = true
            }
            else -> {
                scope.launch { fadeSequence(owner, mode = 12) }
                delay(200)
                owner.subtitleVisible.value = false
                owner.titleVisible.value = true
            }
        }
    }
}
