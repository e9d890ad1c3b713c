package app.onboarding

import com.callelor.moment.home.page.onboarding.interest.InterestFadeAnimation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class InterestFlowLauncher(
    private val mode: Int,
    private val owner: IntroAnimationState
) {

    /**
     * The fade step is launched in scope and never awaited, so only the delays pace this caller;
     * any mode besides 0 and 1 uses fade mode 12.
     */
    suspend fun run(scope: CoroutineScope) {
        when (mode) {
            0 -> {
                scope.launch { InterestFadeAnimation(owner, 3).run() }
                // Mode 0 leaves every visibility flag unchanged.
                delay(560)
            }
            1 -> {
                scope.launch { InterestFadeAnimation(owner, 10).run() }
                delay(200)
                owner.subtitleVisible.value = false
                owner.titleVisible.value = true
            }
            else -> {
                scope.launch { InterestFadeAnimation(owner, 12).run() }
                delay(200)
                owner.subtitleVisible.value = false
                owner.titleVisible.value = true
            }
        }
    }
}
